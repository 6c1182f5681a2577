package com.lorromex.edit;

import com.lorromex.display.ItemAction;
import com.lorromex.display.ToolItem;

import java.awt.event.InputEvent;

/**
 * The zoom toggle button of the timeline.
 */
class StopAction implements ItemAction {
    final EditControls owner;

    StopAction(EditControls owner) {
        this.owner = owner;
    }

    @Override
    public boolean performAction(ToolItem item, InputEvent event) {
        owner.toggleZoom();
        return true;
    }
}
