package com.lorromex.edit;

import com.lorromex.display.ItemAction;
import com.lorromex.display.ToolItem;

import java.awt.event.InputEvent;

/**
 * The position display and the music and captions switches. Clicking the position while a
 * selection is active selects that span in the player; the switches turn their track on or off.
 */
class SelectRectAction implements ItemAction {
    final EditControls owner;

    SelectRectAction(EditControls owner) {
        this.owner = owner;
    }

    @Override
    public boolean performAction(ToolItem item, InputEvent event) {
        String type = item.getType();
        // A toggleable item has already flipped its toggled state when this runs.
        if (type.equalsIgnoreCase("MusicMenu")) {
            owner.setMusicEnabled(item.getToggled());
        } else if (type.equalsIgnoreCase("CaptionsMenu")) {
            owner.setCaptionsEnabled(item.getToggled());
        } else if (owner.selectionActive && owner.nextSpan != null) {
            owner.editor.selectItem(owner.nextSpan);
        } else {
            return false;
        }
        owner.refreshControls();
        return true;
    }
}
