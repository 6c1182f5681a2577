/*
 * Profile-menu action that looks up the localized about URL, closes the popup menu, hides the tray
 * window, opens the URL in the browser and then logs the action.
 */
package com.lorromex.tray.components;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.tray.TrayDisplayProperties;

class TrayHeaderAboutAction implements ActivationListener {

    final TrayHeaderPanel panel;

    TrayHeaderAboutAction (final TrayHeaderPanel constructedPanel) {
        panel = constructedPanel;
    }

    @Override
    public void onActivate(final EditButton buttonLabel) {
        // The URL is read before any window closes, from the tray header localized file under the
        // about URL key.
        final String aboutUrl = panel.trayDisplayProperties.getText(TrayDisplayProperties.loadLocalizedFile(panel.trayDisplayPropertiesSubType, "tray.ui.trayHeader"), "profileMenu.about.url");
        panel.trayPopupMenu.closeWindow();
        panel.trayUi.hideWindow();
        LaunchBrowser.openUrl(aboutUrl);
        panel.logAction("openAbout");
    }

}
