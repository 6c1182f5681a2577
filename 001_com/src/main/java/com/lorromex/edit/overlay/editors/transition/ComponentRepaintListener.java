/*
 * Repaints one fixed component whenever a watched model reports a change; the inspector adds one
 * to each preset button's model so every press or hover change redraws the whole panel.
 */
package com.lorromex.edit.overlay.editors.transition;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ComponentRepaintListener
implements ChangeListener {
    JComponent component;

    ComponentRepaintListener(JComponent jComponent) {
        this.component = jComponent;
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        this.component.repaint();
    }
}
