package com.lorromex.editor.gui;

import java.awt.EventQueue;
import java.util.List;

/**
 * Receives the Google Drive folders for the folder chooser (on the loading thread) and builds
 * the tree on the event thread.
 */
class ListListener implements ListCallback {
  final ChooseGoogleDocFolder owner;

  ListListener(ChooseGoogleDocFolder owner) {
    this.owner = owner;
  }

  public void onItems(List dirs) {
    EventQueue.invokeLater(new FolderTreeBuilder(this, dirs));
  }
}
