/*
 * Animates a left indent on a DragGrabPanel. Each step replaces the border with a blue line of
 * emptyBorderSize around an empty left inset equal to the step value, then runs the panel's
 * m_packRun to relayout. On completion it restores a uniform empty border, unless it was built as
 * collapsible.
 */
package com.lorromex.display;

import com.lorromex.common.IntStepListener;

import java.awt.Color;

import javax.swing.BorderFactory;

/**
 * Listener for borders to enable collapsing being performed.
 */
class DragPanelBorderListener implements IntStepListener {

    final DragGrabPanel panel;
    final boolean collapsible;
    
    /**
     * @param collapsible will eventually be collapsible so make onDone a noop.
     */
    DragPanelBorderListener(DragGrabPanel panel, boolean collapsible) {
        
        this.panel = panel;
        this.collapsible = collapsible;
    }
    
    @Override
    public void onStep(int value) {

        // The blue line keeps a constant width while only the inner left inset follows the step,
        // so the content slides right by value pixels.
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.BLUE, panel.emptyBorderSize),
                BorderFactory.createEmptyBorder(0, value, 0, 0)));

        panel.m_packRun.run();
    }

    @Override
    public void onDone() {

        // A collapsible panel keeps its last stepped border.
        if (!collapsible) {
            panel.setBorder(BorderFactory.createEmptyBorder(panel.emptyBorderSize, panel.emptyBorderSize, panel.emptyBorderSize,
                    panel.emptyBorderSize));
            panel.m_packRun.run();
        }
    }
}
