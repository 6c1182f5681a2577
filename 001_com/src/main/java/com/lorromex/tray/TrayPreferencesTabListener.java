/*
 * Saves the name of each selected preferences tab under LastActiveTabTrayPreferences. The store is
 * TrayUi.logger, the same one TrayHotkeys reads the hotkey strings from.
 */
package com.lorromex.tray;

import com.lorromex.common.TrayConstants;
import com.lorromex.common.TrayConstants;
import com.lorromex.tray.components.TrayTabbedCardLayoutPanelListener;

class TrayPreferencesTabListener implements TrayTabbedCardLayoutPanelListener {

    final TrayPreferences preferences;

    TrayPreferencesTabListener(TrayPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onSelect(String name) {
        TrayUi.logger.setValue(TrayConstants.StateKey.LastActiveTabTrayPreferences, name);
    }
}
