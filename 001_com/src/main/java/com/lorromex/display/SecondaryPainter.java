/*
 * ButtonPainter that delegates to the button's EditButtonUI paintSegmentedOutline, the segmented
 * counterpart of PrimaryPainter's outline.
 */
package com.lorromex.display;

import java.awt.Graphics2D;

import javax.swing.JComponent;

class SecondaryPainter implements ButtonPainter
{
    SecondaryPainter(EditButton button) {
        this.button = button;
    }

    final EditButton button;

    @Override
    public void paint(Graphics2D g, JComponent c) {
        button.getEditButtonUI().paintSegmentedOutline(g, c);
    }
}
