/*
 * Forwards the bar's mouse events to the base adapter after clearing the player's visibleFlag on
 * every move, drag, enter and exit.
 */
package com.lorromex.display;

import java.awt.event.MouseEvent;

class TimelineMouseAdapter extends ToolItemMouseAdapter {
    final TimelineLayout owner;

    TimelineMouseAdapter(TimelineLayout layout, ToolItem control, ItemService items) {
        super(control, items);
        this.owner = layout;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // With visibleFlag false, the painter may draw the pause pointer triangle when the state
        // is pause.
        owner.model.visibleFlag = false;
        super.mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        owner.model.visibleFlag = false;
        super.mouseExited(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        owner.model.visibleFlag = false;
        super.mouseDragged(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        owner.model.visibleFlag = false;
        super.mouseMoved(e);
    }
}
