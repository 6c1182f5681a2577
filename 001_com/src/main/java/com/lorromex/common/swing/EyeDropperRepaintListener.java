/*
 * Repaints the dropper's content button on any property change it is registered for, without
 * checking which property changed.
 */
package com.lorromex.common.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EyeDropperRepaintListener implements PropertyChangeListener {

    EyeDropperRepaintListener (JEyeDropper dropper) { this.dropper = dropper; }

    @Override
    public void propertyChange (PropertyChangeEvent e) {
        dropper.contentButton.repaint ();
    }
    final JEyeDropper dropper;
}
