/*
 * Repaints the owning label UI's label whenever a property this listener is registered for
 * changes, and holds no state besides that owner.
 */
package com.lorromex.display.paintpicker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorLabelPropertyListener implements PropertyChangeListener{


    final ColorLabelUI owner;

    ColorLabelPropertyListener(ColorLabelUI uiPart) {
        this.owner = uiPart;
    }

    @Override public void propertyChange(PropertyChangeEvent evt)
    {
        owner.label.repaint();
    }

}
