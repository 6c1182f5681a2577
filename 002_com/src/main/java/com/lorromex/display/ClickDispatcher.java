package com.lorromex.display;

import java.awt.EventQueue;
import java.awt.Point;

import com.lorromex.MouseEventHandler;
import com.lorromex.NoOpMouseListener;

/**
 * Closes an overlay tool's popup when a mouse button goes down outside both the popup and the
 * tool's item. Clicks on the item are left to the item's own toggle.
 */
class ClickDispatcher extends NoOpMouseListener implements MouseEventHandler {
    final AbstractOverlayTool tool;

    ClickDispatcher(AbstractOverlayTool tool) {
        this.tool = tool;
    }

    @Override
    public void onButtonDown(Point p, Button button) {
        // Checked later on the event thread, where the popup is changed.
        EventQueue.invokeLater(new OutsideClickTask(this, p));
    }
}
