package com.lorromex.editor.body;

/**
 * Hides the overlay floats, then the add-edit menu.
 */
class RefreshRunnable implements Runnable {
  final Edit2Body body;

  RefreshRunnable(Edit2Body paramEdit2Body) {
    this.body = paramEdit2Body;
  }

  @Override
  public void run() {
    this.body.hideOverlayFloats();
    this.body.hideAddEditMenu();
  }
}
