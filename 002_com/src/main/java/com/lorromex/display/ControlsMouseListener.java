package com.lorromex.display;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes the mouse on the player controls' panel to the items: the item under the mouse is
 * hovered, a press goes to its mouse handler, drags to its motion handler, and a release over the
 * item it was pressed on runs its click action.
 */
class ControlsMouseListener extends MouseAdapter {
    final PlayerControlsController controller;
    ButtonItem hovered;
    ButtonItem pressed;

    ControlsMouseListener(PlayerControlsController controller) {
        this.controller = controller;
    }

    /** The item hears where the mouse is on it. */
    private void locate(ButtonItem item, MouseEvent e) {
        java.awt.Point origin = controller.getItemLocation(item);
        if (origin != null) {
            item.setLocation(new java.awt.Point(e.getX() - origin.x, e.getY() - origin.y));
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        ButtonItem item = controller.itemAt(e.getPoint());
        if (item != null) {
            locate(item, e);
        }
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
        controller.refresh();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        pressed = controller.itemAt(e.getPoint());
        if (pressed != null) {
            locate(pressed, e);
            pressed.setPressed(true);
            pressed.fireClick();
            controller.refresh();
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (pressed != null) {
            locate(pressed, e);
            pressed.fireDrag();
            controller.refresh();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (pressed == null) {
            return;
        }
        ButtonItem item = pressed;
        pressed = null;
        item.setPressed(false);
        if (controller.itemAt(e.getPoint()) == item) {
            item.fire();
        }
        controller.refresh();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (hovered != null && pressed == null) {
            hovered.setHovered(false);
            hovered = null;
            controller.refresh();
        }
    }
}
