/*
 * Forces the control window, and the open menu window if there is one, to be shown again by
 * switching visibility off and then on.
 */
package com.lorromex.display;

class PreviewRefreshTask implements Runnable {
  final DoneMenuController controller;

  PreviewRefreshTask(final DoneMenuController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    // hide and show the control window and the open menu again
    controller.frame.draggableFrame.setVisible2(false);
    controller.frame.draggableFrame.setVisible2(true);
    // Both micMenu and its window are checked, since either can be absent when no menu is open.
    if (controller.frame.micMenu != null && controller.frame.micMenu.getMenuWindow() != null) {
      controller.frame.micMenu.getMenuWindow().setVisible(false);
      controller.frame.micMenu.getMenuWindow().setVisible(true);
    }
  }
}
