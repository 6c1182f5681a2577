/*
 * Declares a closeable handler that builds the Swing control for one overlay value of a given
 * EditValueType, inside the supplied parent and panel.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Closeable;

import javax.swing.JComponent;
import javax.swing.JPanel;

public interface EditValueHandler extends Closeable {
	public JComponent createControl(EditValuesControl parent, JPanel controlPanel, Overlay overlay, EditValueType type);
}
