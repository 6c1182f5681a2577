/*
 * Holds one tab's state for the owning UI: its button, its content component and the index
 * assigned when TabLayout first saw its title.
 */
package com.lorromex.edit.display.plaf;

import com.lorromex.display.EditButton;

import javax.swing.JComponent;

class TabEntry {

    final EditButtonTabbedPaneUI owner;

    EditButton button;
    JComponent component;
    int index;

    public TabEntry(final EditButtonTabbedPaneUI owner, final int index, final EditButton button,
            final JComponent component) {

        this.owner = owner;
        this.button = button;
        this.index = index;
        this.component = component;
    }
}
