/*
 * A DraggableWindow that shows OverlayPopupMenu's rendered image and maps mouse events onto
 * ButtonItem states. Each handler passes the event to the superclass first, then looks up the item
 * under the pointer. Releasing over an item runs its action and makes it the owner's selected
 * item; leaving the window clears hover and press. Any flag change is followed by owner.render and
 * then repaint2, in that order, because paintWindow only copies the owner's image.
 */
package com.lorromex.display;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Mouse handling for the OverlayPopupMenu window. It tracks the hovered and pressed items, re-renders
 * the owner's image and repaints.
 */
class ResizeFrameMouseListener extends DraggableWindow {
    final OverlayPopupMenu owner;
    /**
     * Item under the pointer, or null; only this one has its hover flag set.
     */
    ButtonItem hoveredHandle;
    /**
     * Item that got the last press, cleared on release or exit wherever the pointer is.
     */
    ButtonItem pressedHandle;
    
    ResizeFrameMouseListener(OverlayPopupMenu owner, Frame nativeFrame, Dimension contentSize, 
            Point location, NinePatchBorder bounds) 
    {
        super(nativeFrame, contentSize, location, bounds);
        this.owner = owner;
    }

    @Override
    public void paintWindow(Graphics g) {
        // Draws nothing until the owner has rendered an image.
        if (owner.image != null)
            g.drawImage(owner.image, 0, 0, null);
    }
    
    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        ButtonItem item = owner.itemAt(e.getPoint());
        boolean needsUpdate = false;
        
        // Puts the default cursor back whenever another one shows; if the hovered item is
        // unchanged, the early return below skips the repaint anyway.
        if (getCursor2().getType() != Cursor.DEFAULT_CURSOR) {
            setCursor2(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            needsUpdate = true;
        }
        
        if (item == hoveredHandle)
            return;
        if (hoveredHandle != null)
            hoveredHandle.setHovered(false);
        hoveredHandle = item;
        if (hoveredHandle != null)
            hoveredHandle.setHovered(true);
        // Reaching here always means the hover changed, so the block below always runs.
        needsUpdate = true;
        
        if (needsUpdate) {
            owner.render();
            repaint2();
        }
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        ButtonItem item = owner.itemAt(e.getPoint());
        if (item != null) {
            item.setPressed(true);
            pressedHandle = item;
            // A press clears the selected flag of the previous selection but leaves
            // owner.selectedItem pointing at it until a release over an item.
            if (owner.selectedItem != null)
                owner.selectedItem.setSelected(false);
            owner.render();
            repaint2();
        }
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);

        boolean needsUpdate = false;
        if (pressedHandle != null) {
            pressedHandle.setPressed(false);
            pressedHandle = null;
            needsUpdate = true;
        }
        // The action runs for the item under the release point, which need not be the pressed
        // item, and before the selection moves to it.
        ButtonItem item = owner.itemAt(e.getPoint());
        if (item != null) {
            item.invokeAction();
            if (owner.selectedItem != null)
                owner.selectedItem.setSelected(false);
            owner.selectedItem = item;
            item.setSelected(true);
            needsUpdate = true;
        }
        
        if (needsUpdate) {
            owner.render();
            repaint2();
        }
    }
    
    @Override
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        
        boolean needsUpdate = false;
        if (pressedHandle != null) {
            pressedHandle.setPressed(false);
            pressedHandle = null;
            needsUpdate = true;
        }
        if (hoveredHandle != null) {
            hoveredHandle.setHovered(false);
            hoveredHandle = null;
            needsUpdate = true;
        }

        if (needsUpdate) {
            owner.render();
            repaint2();
        }
    }
}
