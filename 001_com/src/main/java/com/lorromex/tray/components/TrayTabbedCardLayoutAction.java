/*
 * Tab button action that selects its card on the tabbed card layout panel when activated; each
 * instance is bound to one card name at construction.
 */
package com.lorromex.tray.components;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class TrayTabbedCardLayoutAction implements ActivationListener {

    final String cardName;
    final TrayTabbedCardLayoutPanel panel;

    TrayTabbedCardLayoutAction (final TrayTabbedCardLayoutPanel constructedPanel, final String constructedCardName) {
        panel = constructedPanel;
        cardName = constructedCardName;
    }

    private String getCardName () {
        return cardName;
    }

    @Override
    public void onActivate (final EditButton buttonLabel) {
        panel.selectTab(getCardName());
    }
}
