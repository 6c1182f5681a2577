package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * The window of the recorder's control bar. It shows the bar's image and passes the mouse on to
 * the items: the item under the mouse is hovered, a press fires its click handler and a release
 * over it runs its action. Pressing elsewhere drags the window.
 */
class ItemInteractionFrame extends DraggableWindow {
    final ScreencastDisplay owner;
    ButtonItem hovered;
    ButtonItem pressed;

    ItemInteractionFrame(ScreencastDisplay owner, Frame parent, Dimension size, Point location, NinePatchBorder background) {
        super(parent, size, location, background);
        this.owner = owner;
    }

    /** The item under the point that does something on a click, or null. */
    ButtonItem itemAt(Point point) {
        for (Object o : owner.items) {
            ButtonItem item = (ButtonItem) o;
            Point offset = owner.offsetOf(item);
            if (offset != null && new Rectangle(offset, item.getSize()).contains(point)) {
                return item.hasAction() || item.hasClickHandler() ? item : null;
            }
        }
        return null;
    }

    @Override
    public void paintWindow(Graphics g) {
        // Nothing is drawn until the bar has rendered its image.
        if (owner.image != null && g != null) {
            g.drawImage(owner.image, 0, 0, null);
        }
    }

    private void refresh() {
        owner.renderImage();
        repaint2();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        ButtonItem item = itemAt(e.getPoint());
        if (item == hovered) {
            return;
        }
        if (hovered != null) {
            hovered.setHovered(false);
        }
        hovered = item;
        if (hovered != null) {
            hovered.setHovered(true);
        }
        refresh();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ButtonItem item = itemAt(e.getPoint());
        if (item == null) {
            super.mousePressed(e);
            return;
        }
        pressed = item;
        item.setPressed(true);
        item.fireClick();
        refresh();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // A press on an item doesn't move the window.
        if (pressed == null) {
            super.mouseDragged(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (pressed == null) {
            super.mouseReleased(e);
            return;
        }
        ButtonItem item = pressed;
        pressed = null;
        item.setPressed(false);
        // The action runs only when the mouse is let go over the item it was pressed on.
        if (itemAt(e.getPoint()) == item) {
            item.invokeAction();
        }
        refresh();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        if (hovered != null) {
            hovered.setHovered(false);
            hovered = null;
            refresh();
        }
    }
}
