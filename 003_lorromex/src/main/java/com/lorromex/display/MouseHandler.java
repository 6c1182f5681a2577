package com.lorromex.display;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;

import com.lorromex.NativeMouseListener;
import com.lorromex.NoOpMouseListener;

/**
 * Ends a drag tool's drag when a mouse button goes down outside both its menu and its item. Presses
 * on the item are left to the item's own toggle.
 */
class MouseHandler extends NoOpMouseListener implements NativeMouseListener {
    final AbstractDragTool tool;

    MouseHandler(AbstractDragTool tool) {
        this.tool = tool;
    }

    @Override
    public void onButtonDown(Point point, Button button) {
        // Checked later on the event thread, where the menu is changed.
        EventQueue.invokeLater(() -> {
            if (tool.dragger == null || tool.dragger.getBounds().contains(point)) {
                return;
            }
            Point origin = tool.display.getDragPosition(tool.item);
            if (origin != null && new Rectangle(origin, tool.item.getDimensions()).contains(point)) {
                return;
            }
            tool.endDrag();
        });
    }
}
