package com.lorromex.tray.components;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Shows the profile popup menu at the profile image button when activated.
 */
class TrayHeaderProfileImageAction implements ActivationListener {

    final TrayHeaderPanel panel;

    TrayHeaderProfileImageAction (final TrayHeaderPanel constructedPanel) {
        panel = constructedPanel;
    }

    @Override
    public void onActivate (final EditButton buttonLabel) {
        // Uses the button's screen position; AWT throws IllegalComponentStateException if the
        // button is not showing on screen.
        panel.showPopupMenu(panel.profileImageEditButton.getLocationOnScreen());
    }
}
