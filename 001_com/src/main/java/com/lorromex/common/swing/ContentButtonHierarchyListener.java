/*
 * Ties the content button's timer to its visibility. When a hierarchy change leaves the button
 * showing, the timer starts and the button repaints at once; when the button stops showing, the
 * timer stops. The isRunning checks make repeated events harmless.
 */
package com.lorromex.common.swing;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class ContentButtonHierarchyListener implements HierarchyListener {

    ContentButtonHierarchyListener (JEyeDropper.ContentButton button, JEyeDropper dropper) {
        this.button = button;
        this.dropper = dropper;
    }

    @Override
    public void hierarchyChanged (HierarchyEvent e) {
        boolean showing = button.isShowing ();
        if (showing && !button.timer.isRunning ()) {
            button.timer.start ();
            button.repaint ();
        } else if (!showing && button.timer.isRunning ()) {
            button.timer.stop ();
        }
    }
    final JEyeDropper.ContentButton button;
    final JEyeDropper dropper;
}
