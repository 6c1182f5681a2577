/*
 * Forwards every change event of the tabbed pane to the owning UI, which then restyles all tab
 * buttons for the new selection.
 */
package com.lorromex.edit.display.plaf;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {

    final EditButtonTabbedPaneUI owner;

    TabChangeListener(final EditButtonTabbedPaneUI owner) {

        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {

        owner.updateTabStates();
    }
}
