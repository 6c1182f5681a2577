/*
 * Turns wheel motion over the content button into zoom steps. Negative rotation (away from the
 * user) zooms in and positive rotation zooms out, one step per event whatever the amount, while
 * zero does nothing.
 */
package com.lorromex.common.swing;

import java.awt.event.ActionEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.event.MouseInputAdapter;

class ContentButtonWheelListener extends MouseInputAdapter {

    ContentButtonWheelListener (JEyeDropper.ContentButton button) { this.button = button; }

    @Override
    public void mouseWheelMoved (MouseWheelEvent e) {
        if (e.getWheelRotation () < 0) {
                    button.dropper.getZoomInAction().actionPerformed (new ActionEvent (button, 0, "zoom in"));
                }
                else if (e.getWheelRotation () > 0) {
                    button.dropper.getZoomOutAction().actionPerformed (new ActionEvent (button, 0, "zoom out"));
                }
    }
    final JEyeDropper.ContentButton button;
}
