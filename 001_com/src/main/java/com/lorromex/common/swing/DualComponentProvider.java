/*
 * Supplies a primary and a secondary Swing component together with a text description.
 */
package com.lorromex.common.swing;

import javax.swing.JComponent;

public interface DualComponentProvider {
    public JComponent getPrimaryComponent();
    public JComponent getSecondaryComponent();
    public String getDescription();
} // public interface DualComponentProvider
