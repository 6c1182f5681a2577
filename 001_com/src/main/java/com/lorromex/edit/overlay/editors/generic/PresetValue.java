/*
 * Preset contract: icons for each rollover/active state, a label, and a test of whether a given
 * object holds the preset.
 */
package com.lorromex.edit.overlay.editors.generic;

import javax.swing.Icon;

public interface PresetValue {

    public void setValue(Object listener, boolean newValue);

    public boolean isValueSet(Object value);

    public Icon getIcon(boolean rollover, boolean active);

    public String getLabel();

}
