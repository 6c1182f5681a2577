/*
 * When the publish window closes, hides the owner's tooltip service and passes the window to
 * EditButton.releaseWindow together with the panel's display properties.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.EditButton;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PublishWindowCloseListener extends WindowAdapter {
  final Window window;
  final PublishPanel owner;

  PublishWindowCloseListener(PublishPanel panel, Window window) {
    this.owner = panel;
    this.window = window;
  }

  @Override
  public void windowClosed(WindowEvent windowEvent) {
    // windowClosed fires after the window has been disposed, so this cleanup runs once the window
    // is gone.
    owner.toolTipService.hide();
    EditButton.releaseWindow(owner.displayProperties, window);
  }
}
