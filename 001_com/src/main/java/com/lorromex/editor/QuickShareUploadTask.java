/*
 * Runs on the controller's executor. It builds the entry for one recording off the event thread,
 * then posts it to QuickShareTaskAdder on the event thread.
 */
package com.lorromex.editor;

import com.lorromex.userdata.Recording;

import java.awt.EventQueue;

class QuickShareUploadTask implements Runnable {
  final Recording request;
  final QuickShareController owner;

  QuickShareUploadTask(QuickShareController owner, Recording request) {
    this.owner = owner;
    this.request = request;
  }

  @Override
  public void run() {
    final QuickShareEntry task = new QuickShareEntry(this.owner, request);
    EventQueue.invokeLater(new QuickShareTaskAdder(this, task));
  }
}
