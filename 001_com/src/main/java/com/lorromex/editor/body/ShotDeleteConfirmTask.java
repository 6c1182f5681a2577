package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

class ShotDeleteConfirmTask implements Runnable {
  final ShotDeleteButtonListener listener;
  final EditButton button;

  ShotDeleteConfirmTask(ShotDeleteButtonListener shotDeleteButtonListener, EditButton button) {
    this.listener = shotDeleteButtonListener;
    this.button = button;
  }

  @Override
  public void run() {
    // Deletion happens only in the callback, after the answer arrives.
    button.showConfirm("edit2.sidebar.delete", 
        new ShotDeleteConfirmCallback(this) );
  }
}
