/*
 * Frame of an ItemMenu that turns mouse events into entry states. It hit-tests each point with the
 * owner's findItemAt and sets the hovered, pressed and selected flags on ToolItems. After any
 * change it asks the owner to re-render and then repaints. Painting draws the inherited
 * cachedImage when present and nothing otherwise.
 */
package com.lorromex.display;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

class MenuFrame extends DraggableFrame {

    /**
     * hoverItem is the entry under the pointer; pressedItem is the entry pressed since the last
     * release or exit.
     */
    ToolItem hoverItem;
    ToolItem pressedItem;
    final ItemMenu owner;


    MenuFrame(ItemMenu owner, Frame aFrame, Dimension aSize, Point aPoint, DisplayLayer aSkin) {
        super(aFrame, aSize, aPoint, aSkin);
        this.owner = owner;
    }

    @Override
    public void paint(Graphics g) {
        if (cachedImage != null) {
            g.drawImage(cachedImage, 0, 0, null);
        }
    }

    /**
     * Every move resets the cursor to the default. A re-render happens only when the hovered entry
     * changes, so moving within one entry costs no repaint.
     */
    @Override
    public void mouseMoved(MouseEvent aEvent) {
        super.mouseMoved(aEvent);
        ToolItem item = owner.findItemAt(aEvent.getPoint());
        if (getCursor2().getType() != Cursor.DEFAULT_CURSOR) {
            setCursor2(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        if (item == hoverItem) {
            return;
        }
        if (hoverItem != null) {
            hoverItem.setHovered(false);
        }
        hoverItem = item;
        if (hoverItem != null) {
            hoverItem.setHovered(true);
        }
        owner.renderImage();
        repaintWindow();
    }

    /**
     * Pressing an entry hides the current selection's look while the button is held; selectedItem
     * itself changes only on release.
     */
    @Override
    public void mousePressed(MouseEvent aEvent) {
        super.mousePressed(aEvent);
        ToolItem item = owner.findItemAt(aEvent.getPoint());
        if (item != null) {
            item.setPressed(true);
            pressedItem = item;
            if (owner.selectedItem != null) {
                owner.selectedItem.setSelected(false);
            }
            owner.renderImage();
            repaintWindow();
        }
    }

    /**
     * The action runs for the entry under the pointer at release, which need not be the pressed
     * one: pressing one entry and releasing over another triggers the second. That entry then
     * becomes the selection.
     */
    @Override
    public void mouseReleased(MouseEvent aEvent) {
        super.mouseReleased(aEvent);
        boolean needRepaint = false;
        if (pressedItem != null) {
            pressedItem.setPressed(false);
            pressedItem = null;
            needRepaint = true;
        }
        ToolItem item = owner.findItemAt(aEvent.getPoint());
        if (item != null) {
            if (item.performAction(aEvent)) {
                aEvent.consume();
            }
            if (owner.selectedItem != null) {
                owner.selectedItem.setSelected(false);
            }
            owner.selectedItem = item;
            item.setSelected(true);
            needRepaint = true;
        }
        if (needRepaint) {
            owner.renderImage();
            repaintWindow();
        }
    }

    /**
     * Leaving the frame drops both the pressed and the hovered state, re-rendering only if either
     * was set.
     */
    @Override
    public void mouseExited(MouseEvent aEvent) {
        super.mouseExited(aEvent);
        boolean needRepaint = false;
        if (pressedItem != null) {
            pressedItem.setPressed(false);
            pressedItem = null;
            needRepaint = true;
        }
        if (hoverItem != null) {
            hoverItem.setHovered(false);
            hoverItem = null;
            needRepaint = true;
        }
        if (needRepaint) {
            owner.renderImage();
            repaintWindow();
        }
    }


}
