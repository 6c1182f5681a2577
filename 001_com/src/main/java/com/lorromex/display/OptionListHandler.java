/*
 * Popup selector for the zoom options. It fills the menu with the option names and preselects the
 * name whose label maps to the player's current zoom value. On selection it writes the mapped
 * value back and updates the button text. labels maps each displayed option name to its zoom menu
 * value.
 */
package com.lorromex.display;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class OptionListHandler extends PopupSelector {
    final java.util.List options;
    final Map labels;
    final ToolItem button;
    final ScreencastPlayer owner2;
    
    OptionListHandler(ScreencastPlayer player, ToolItem item,  List options, Map labels, ToolItem button) {
      super(player, item);
      this.owner2 = player;
      this.options = options;
      this.labels = labels;
      this.button = button;
    }

    @Override
    protected void populate(ItemMenu m) {
        for (Iterator i = this.options.iterator(); i.hasNext();) {
            String n = (String)i.next();

            m.addItem(n, null);
        }

        String value = this.owner2.zoomMenu.getValue();

        // Every key whose value equals the current zoom value is selected in turn; with no match,
        // nothing is preselected.
        for (Iterator i = this.labels.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry)i.next();

            if (((String)e.getValue()).equals(value)) {
                m.selectItem((String)e.getKey());
            }
        }
    }

    @Override
    protected void onSelect(@SuppressWarnings("unused") ItemMenu m, String cmd,
                                  Object source) {
        // An option missing from labels yields null, which is passed on to setValue.
        String value = (String)this.labels.get(cmd);
        this.owner2.zoomMenu.setValue(value);

        // The button shows the source's text when a source is given, else the command string.
        this.button.setText(new String[] { source != null ?
            source.toString() : cmd });

        this.owner2.controlsPanel.refresh();
    }
}
