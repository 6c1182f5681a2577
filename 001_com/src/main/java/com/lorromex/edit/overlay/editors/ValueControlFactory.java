/*
 * Contract for building the Swing component that edits the given value types of one overlay, given
 * the display properties and the hosting EditValuesControl.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.type.EditValueType;

import javax.swing.JComponent;

public interface ValueControlFactory 
{
	public JComponent createControl(
		DisplayProperties dp, EditValuesControl vc, Overlay playItem, EditValueType[] valueTypes);
}
