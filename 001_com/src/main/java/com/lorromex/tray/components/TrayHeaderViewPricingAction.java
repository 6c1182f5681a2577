/*
 * Profile-menu action that looks up the localized pricing URL, closes the popup menu, hides the
 * tray window, opens the URL in the browser and logs the action.
 */
package com.lorromex.tray.components;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.tray.TrayDisplayProperties;

class TrayHeaderViewPricingAction implements ActivationListener {

    final TrayHeaderPanel panel;

    TrayHeaderViewPricingAction (final TrayHeaderPanel constructedPanel) {
        panel = constructedPanel;
    }

    @Override
    public void onActivate(final EditButton buttonLabel) {
        // The URL is read before any window closes, from the tray header localized file under the
        // view pricing URL key.
        final String viewPricingUrl = panel.trayDisplayProperties.getText(TrayDisplayProperties.loadLocalizedFile(panel.trayDisplayPropertiesSubType, "tray.ui.trayHeader"), "profileMenu.viewPricing.url");
        panel.trayPopupMenu.closeWindow();
        panel.trayUi.hideWindow();
        LaunchBrowser.openUrl(viewPricingUrl);
        panel.logAction("openViewPricing");
    }
}
