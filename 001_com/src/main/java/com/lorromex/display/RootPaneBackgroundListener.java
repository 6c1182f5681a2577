/*
 * Property listener that sets the floating window's default focus colour from the newly active
 * display layer.
 */
package com.lorromex.display;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.lorromex.common.swing.ComponentUtil;

/**
 * Handles the relationship between the currently active DisplayLayer, and the
 * background color of a floating window.
 */
class RootPaneBackgroundListener implements PropertyChangeListener {
    RootPaneBackgroundListener(FloatingWindow window) {
        this.window = window;
    }

    /**
     * The event's new value must be a DisplayLayer or null, or the cast throws ClassCastException.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        DisplayLayer activeLayer = (DisplayLayer) evt.getNewValue();
        if (activeLayer != null &&
                ("edit2.overlayfloat".equals(activeLayer.getName()) ||
                        "edit2.overlayeditfloat".equals(activeLayer.getName())) )
        {
            // Only the two overlay layers named here get a white focus colour.
            window.getRootPane().putClientProperty(
                    ComponentUtil.DEFAULT_FOCUS_COLOR_KEY, Color.white);
        } else {
            // Any other layer, or null, stores null, which removes the client property so the
            // default colour applies.
            window.getRootPane().putClientProperty(
                    ComponentUtil.DEFAULT_FOCUS_COLOR_KEY, null);
        }
    }

    FloatingWindow window;
}
