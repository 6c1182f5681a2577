/*
 * Quit action that logs before anything else happens, then closes the popup menu, hides the tray
 * window and finally disposes it.
 */
package com.lorromex.tray.components;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class TrayHeaderQuitAction implements ActivationListener {

    final TrayHeaderPanel panel;

    TrayHeaderQuitAction (final TrayHeaderPanel constructedPanel) {
        panel = constructedPanel;
    }

    @Override
    public void onActivate(final EditButton buttonLabel) {
        panel.logAction("quit");
        panel.trayPopupMenu.closeWindow();
        panel.trayUi.hideWindow();
        panel.trayUi.dispose();
    }
}
