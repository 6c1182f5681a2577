/*
 * ButtonPainter that delegates to the button's EditButtonUI paintOutline, so the outline drawing
 * lives in the UI delegate rather than here.
 */
package com.lorromex.display;

import java.awt.Graphics2D;

import javax.swing.JComponent;

class PrimaryPainter implements ButtonPainter {

    PrimaryPainter(EditButton button) {
        this.button = button;
    }

    final EditButton button;

    /** {@inheritDoc} */
    @Override
    public void paint(Graphics2D g, JComponent c) {
        button.getEditButtonUI().paintOutline(g, c);
    }

}
