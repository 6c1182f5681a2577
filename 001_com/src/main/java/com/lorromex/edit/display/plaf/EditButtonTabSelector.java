/*
 * Selects a tab when its button is activated. It looks up the button's title in the owning UI's
 * tab map and makes that entry's index the pane's selected index.
 */
package com.lorromex.edit.display.plaf;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class EditButtonTabSelector implements ActivationListener {

    final EditButtonTabbedPaneUI owner;
    final String title;

    EditButtonTabSelector(final EditButtonTabbedPaneUI owner, final String title) {

        this.owner = owner;
        this.title = title;
    }

    @Override
    public void onActivate(final EditButton button) {

        final TabEntry tabEntry = owner.tabs.get(title);
        owner.tabbedPane.setSelectedIndex(tabEntry.index);
    }
}
