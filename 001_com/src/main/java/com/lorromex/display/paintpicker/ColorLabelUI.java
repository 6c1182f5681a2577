/*
 * Label UI that repaints its label when the swatch color or selected-ring alpha client properties
 * change. installUI registers one shared listener for both keys and uninstallUI removes it, so
 * install and uninstall must be paired on the same component.
 */
package com.lorromex.display.paintpicker;

import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

class ColorLabelUI extends BasicLabelUI
{
    PropertyChangeListener propertyListener;
    JLabel label;

    ColorLabelUI(JLabel label)
    {
        // Null is rejected before anything is stored, because the listener repaints this label
        // field.
        Objects.requireNonNull(label);
        propertyListener = new ColorLabelPropertyListener(this);
        this.label = label;
    }

    @Override public void installUI(JComponent c)
    {
        super.installUI(c);
        c.addPropertyChangeListener(SwatchIcon.swatchColorKey, propertyListener);
        c.addPropertyChangeListener(SwatchIcon.selectedRingAlphaKey, propertyListener);
    }
    @Override public void uninstallUI(JComponent c)
    {
        super.uninstallUI(c);
        c.removePropertyChangeListener(SwatchIcon.swatchColorKey, propertyListener);
        c.removePropertyChangeListener(SwatchIcon.selectedRingAlphaKey, propertyListener);
    }
}
