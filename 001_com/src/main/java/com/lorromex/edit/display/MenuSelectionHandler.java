/*
 * Turns a chosen menu string back into the item whose formatted label equals it. It stores that
 * item in the model, refreshes the options, then queues a MenuSelectionRunnable to update the
 * menu's type.
 */
package com.lorromex.edit.display;

import java.awt.EventQueue;
import java.util.List;

class MenuSelectionHandler extends DefaultMenuBarListener {
    final List items;
    final StringFormatter formatter;
    final ObservableValueModel model;
    final String key;
    final PublishOptions options;

    MenuSelectionHandler(PublishOptions options, List items, StringFormatter formatter, ObservableValueModel model, String key) {
        this.options = options;
        this.items = items;
        this.formatter = formatter;
        this.model = model;
        this.key = key;
    }

    @Override
    public boolean canSelectItem(MenuBarControl button, String value) {
        // Every matching item is applied in list order, so with duplicate labels the last match
        // ends up in the model. If nothing matches, the model is left unchanged, and the method
        // returns true in either case.
        for (Object item : this.items) {
            if (this.options.formatOption(this.formatter, item).equals(value)) {
                this.model.setValue(item);
                PublishOptions.refreshOptions(this.options);
                EventQueue.invokeLater(new MenuSelectionRunnable(this, button, item));
            }
        }
        return true;
    }
}
