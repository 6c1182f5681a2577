/*
 * Captures the canvas image when the task runs, not when it is queued, and hands the callback a
 * Pair of the pressed button and that image.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Pair;
import com.lorromex.display.EditButton;

class ButtonEventTask implements Runnable {
  final EditButton button;
  final UseShotButtonListener dispatcher;

  ButtonEventTask(UseShotButtonListener useShotButtonListener, EditButton button) {
    this.dispatcher = useShotButtonListener;
    this.button = button;
  }

  @Override
  public void run() {
    this.dispatcher.callback.accept(new Pair(button, this.dispatcher.body.captureCanvasImage()));
  }
}
