/*
 * Runnable that activates one EditButton when it runs. The menu handler queues it on the event
 * queue, so the activation happens after the menu has been built.
 */
package com.lorromex.display;

class ButtonActivateTask implements Runnable {
  final EditButton button;
  
  final ControlFrameMenuHandler handler;
  
  ButtonActivateTask(final ControlFrameMenuHandler handler, EditButton button) {
    this.handler = handler;
    this.button = button;
  }
  
  @Override
  public void run() {
    button.activate();
  }
}
