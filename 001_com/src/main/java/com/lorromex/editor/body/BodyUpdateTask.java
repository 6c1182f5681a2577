/*
 * Runnable that, each time it runs, points the body's position-bar window at the bounds the body
 * currently reports for the position bar.
 */
package com.lorromex.editor.body;

class BodyUpdateTask implements Runnable {
  BodyUpdateTask(Edit2PreviewBody body) { this.body = body; }
  
  @Override
  public void run() {
    this.body.positionBarWindow.pointAt(this.body.getPosBarBounds());
  }
  
  final Edit2PreviewBody body;
}
