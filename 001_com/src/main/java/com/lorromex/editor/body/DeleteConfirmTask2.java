package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

class DeleteConfirmTask2 implements Runnable {
  final DeleteButtonListener2 listener;
  final EditButton button;

  DeleteConfirmTask2(DeleteButtonListener2 deleteButtonListener2, EditButton button) {
    this.listener = deleteButtonListener2;
    this.button = button;
  }

  @Override
  public void run() {
    // Deletion happens only in the callback, after the answer arrives.
    button.showConfirm("edit2.sidebar.delete", 
        new DeleteConfirmCallback2(this) );
  }
}
