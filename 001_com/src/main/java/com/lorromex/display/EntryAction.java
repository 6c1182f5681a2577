/*
 * Menu entry action: when the entry is set to close on selection, it reports its key, and the
 * value the menu stores under that key, to the menu's ValueSetter.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

class EntryAction implements ControlListener {

    final ItemMenu menu;
    final boolean closeOnSelect;
    final String key;


    EntryAction(ItemMenu menu, boolean closeOnSelect, String key) {
        this.menu = menu;
        this.closeOnSelect = closeOnSelect;
        this.key = key;
    }

    /**
     * The return value lets MenuFrame consume the release event. Entries that don't close on
     * selection neither report a value nor consume the event.
     */
    @Override
    public boolean performAction(ToolItem item, InputEvent trigger) {
        if (closeOnSelect) {
            menu.listener.setValue(key, menu.values.get(key));
        }
        return closeOnSelect;
    }

}
