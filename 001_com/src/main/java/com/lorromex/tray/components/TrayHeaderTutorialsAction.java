/*
 * Profile-menu action that looks up the localized tutorials URL, closes the popup menu, hides the
 * tray window, opens the URL in the browser and logs the action.
 */
package com.lorromex.tray.components;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.tray.TrayDisplayProperties;

class TrayHeaderTutorialsAction implements ActivationListener {

    final TrayHeaderPanel panel;

    TrayHeaderTutorialsAction (final TrayHeaderPanel constructedPanel) {
        panel = constructedPanel;
    }

    @Override
    public void onActivate(final EditButton buttonLabel) {
        // The URL is read before any window closes, from the tray header localized file under the
        // tutorials URL key.
        final String tutorialsUrl = panel.trayDisplayProperties.getText(TrayDisplayProperties.loadLocalizedFile(panel.trayDisplayPropertiesSubType, "tray.ui.trayHeader"), "profileMenu.tutorials.url");
        panel.trayPopupMenu.closeWindow();
        panel.trayUi.hideWindow();
        LaunchBrowser.openUrl(tutorialsUrl);
        panel.logAction("openTutorials");
    }
}
