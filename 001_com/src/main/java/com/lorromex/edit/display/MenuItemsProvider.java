/*
 * Builds the entries of a selection menu from a list of items, leaving out the item the model
 * currently holds. Items that are already MenuEntry objects pass through unchanged. Any other item
 * becomes a DefaultMenuEntry labelled with PublishOptions.formatOption.
 */
package com.lorromex.edit.display;

import com.lorromex.display.DefaultMenuEntry;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.MenuEntrySource;

import java.util.ArrayList;
import java.util.List;

class MenuItemsProvider implements MenuEntrySource {
    final List items;
    final ObservableValueModel model;
    final StringFormatter formatter;
    final PublishOptions options;

    MenuItemsProvider(PublishOptions options, List items, ObservableValueModel model, StringFormatter formatter) {
        this.options = options;
        this.items = items;
        this.model = model;
        this.formatter = formatter;
    }

    @Override
    public List getEntries() {
        List output = new ArrayList();
        // The comparison uses equals against the model value, so every item equal to the current
        // selection is skipped.
        for (Object item : this.items)
            if (item.equals(this.model.getDragFrame())) {
            } else if ((item instanceof MenuEntry))
                output.add((MenuEntry) item);
            else {
                // The formatted string is both label and value, and MenuSelectionHandler later
                // matches it back to the item.
                String display = this.options.formatOption(this.formatter, item);
                output.add(new DefaultMenuEntry(display, display).setTooltip(""));
            }
        return output;
    }
}
