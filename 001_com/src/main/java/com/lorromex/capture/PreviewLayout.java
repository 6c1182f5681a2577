/*
 * Lays out a preview container by pinning the input handler's component to the bottom-left corner
 * of the session's image container, 10 pixels in from the left and bottom. Components are not
 * tracked, and the preferred and minimum sizes are both a fixed 10x10.
 */
package com.lorromex.capture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

class PreviewLayout implements LayoutManager {
    final CaptureSession owner;

    PreviewLayout(CaptureSession owner) {
        this.owner = owner;
    }

    public void addLayoutComponent(String key, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return minimumLayoutSize(parent);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(10, 10);
    }

    public void layoutContainer(Container parent) {
        // Does nothing until the session has an input handler whose component is not null.
        if (owner.inputHandler == null) {
            return;
        }
        Component overlay = owner.inputHandler.getComponent();
        if (overlay == null) {
            return;
        }

        // The overlay is placed only when it is a direct child of the container being laid out;
        // its y comes from imageContainer's height, not parent's. For an image container 480 high
        // and an item of 200x40 the bounds are (10,430,200,40), and the same rectangle goes to
        // updateBounds.
        if (overlay.getParent() == parent) {
            //place the overlay at the bottom left of the image container
            int h = owner.inputHandler.getItemSize().height;
            int w = owner.inputHandler.getItemSize().width;
            int y = owner.imageContainer.getHeight() - h - 10;
            Rectangle r = new Rectangle(10, y, w, h);
            overlay.setBounds(r);
            owner.inputHandler.updateBounds(r);
        }
    }
}
