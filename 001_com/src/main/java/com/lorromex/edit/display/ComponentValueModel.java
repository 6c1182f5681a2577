/*
 * An ObservableValueModel that also carries a Swing component, set after construction.
 * getComponent returns null until setComponent is called.
 */
package com.lorromex.edit.display;

import javax.swing.JComponent;

public class ComponentValueModel extends ObservableValueModel implements ComponentValueField {
    private JComponent component;

    public ComponentValueModel(Object value) {
        super(value);
    }

    public void setComponent(JComponent component) {
        this.component = component;
    }

    @Override
    public JComponent getComponent() {
        return this.component;
    }
}
