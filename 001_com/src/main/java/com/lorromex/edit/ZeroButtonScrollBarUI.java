package com.lorromex.edit;

import com.lorromex.display.DisplayLayer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * The zoom bar's look: no arrow buttons and no track, and a thumb drawn from the normal, hover or
 * pressed layer.
 */
class ZeroButtonScrollBarUI extends BasicScrollBarUI {
    final EditControls owner;
    final DisplayLayer normal;
    final DisplayLayer hover;
    final DisplayLayer active;

    ZeroButtonScrollBarUI(EditControls owner, DisplayLayer normal, DisplayLayer hover, DisplayLayer active) {
        this.owner = owner;
        this.normal = normal;
        this.hover = hover;
        this.active = active;
    }

    private JButton createZeroButton() {
        JButton button = new JButton();
        Dimension zero = new Dimension(0, 0);
        button.setPreferredSize(zero);
        button.setMinimumSize(zero);
        button.setMaximumSize(zero);
        return button;
    }

    @Override
    protected JButton createDecreaseButton(int orientation) {
        return createZeroButton();
    }

    @Override
    protected JButton createIncreaseButton(int orientation) {
        return createZeroButton();
    }

    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
    }

    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        if (thumbBounds.isEmpty()) {
            return;
        }
        DisplayLayer layer = normal;
        if (isThumbRollover() && hover != null) {
            layer = hover;
        }
        if (isDragging && active != null) {
            layer = active;
        }
        // The third argument is the right edge, the fourth the height.
        layer.paint(g, thumbBounds.x, thumbBounds.y, thumbBounds.x + thumbBounds.width, thumbBounds.height);
    }
}
