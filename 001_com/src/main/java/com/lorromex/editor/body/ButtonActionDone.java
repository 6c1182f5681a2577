/*
 * Clears the redo button's highlight. ButtonActionListener queues it so it runs after the redo.
 */
package com.lorromex.editor.body;

class ButtonActionDone implements Runnable {
  final ButtonActionListener listener;

  ButtonActionDone(ButtonActionListener buttonActionListener) {
    listener = buttonActionListener;
  }

  @Override
  public void run() {
    listener.body.redoButton.setHighlighted(false);
  }
}
