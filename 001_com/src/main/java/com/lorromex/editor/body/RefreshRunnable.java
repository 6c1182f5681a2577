/*
 * When run, hides the body's overlay floats and then its add-edit menu.
 */
package com.lorromex.editor.body;

class RefreshRunnable implements Runnable {
  final Edit2Body body;

  RefreshRunnable(Edit2Body body) {
    this.body = body;
  }

  @Override
  public void run() {
    this.body.hideOverlayFloats();
    this.body.hideAddEditMenu();
  }
}
