/*
 * On each button action, reads the pointer's current screen position and passes it to the content
 * button's updateLocation. The event's own details are not used.
 */
package com.lorromex.common.swing;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContentButtonClickListener implements ActionListener {

    ContentButtonClickListener (JEyeDropper.ContentButton button) { this.button = button; }

    @Override
    public void actionPerformed (ActionEvent e) {
        Point location = MouseInfo.getPointerInfo ().getLocation ();
        button.updateLocation (location);
    }
    final JEyeDropper.ContentButton button;
            
}
