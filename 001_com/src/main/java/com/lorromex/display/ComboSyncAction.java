/*
 * Callback that sets a tool button's text to match the player's current zoom menu value and then
 * refreshes the controls panel. The labels map is searched for entries whose value equals the zoom
 * value, and a matching key becomes the button text.
 */
package com.lorromex.display;

import java.util.Iterator;
import java.util.Map;

class ComboSyncAction implements Callback {
    final ScreencastPlayer owner;
    final Map labels;
    final ToolItem button;

    ComboSyncAction(ScreencastPlayer player, Map map, ToolItem item) {
        this.owner = player;
        labels = map;
        this.button = item;
    }

    @Override
	public void invoke() {
        String value = this.owner.zoomMenu.getValue();
        boolean set = false;

        for (Iterator i = this.labels.entrySet().iterator(); i
            .hasNext();) {
            Map.Entry e = (Map.Entry)i.next();

            if (((String)e.getValue()).equals(value)) {
                this.button.setText(new String[] { (String)e
                    .getKey() });

                set = true;
            }
        }

        // With no matching label the raw zoom value is shown instead; when several keys match, the
        // last one iterated wins.
        if (!set) {
            this.button.setText(new String[] { value });
        }

        this.owner.controlsPanel.refresh();
    }
}
