package com.lorromex.editor.body;

import com.lorromex.SidePanel.Encoder.Listener;

import java.io.File;

/** Tells the side panel that the encode is done with the file an earlier encode left. */
class ReusedEncodeNotifier implements Runnable {
  final ExportEncoder owner;
  final Listener listener;
  final File file;

  ReusedEncodeNotifier(ExportEncoder owner, Listener listener, File file) {
    this.owner = owner;
    this.listener = listener;
    this.file = file;
  }

  @Override
  public void run() {
    listener.done(file);
  }
}
