/*
 * Checkbox control whose detail component is a toggle button that repaints its window whenever it
 * is pressed, through a RepaintActionListener.
 */
package com.lorromex.edit.value.type;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.control.CheckboxControl;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

final class ToggleButtonValueHandler extends CheckboxControl {
	ToggleButtonValueHandler(EditValueType valueType, Object trueValue, Object falseValue) {
		super(valueType, trueValue, falseValue);
	}
	
	@Override
	public JToggleButton createToggleButton(DisplayProperties displayProperties, Overlay overlay) {
		JToggleButton button = super.createToggleButton(displayProperties, overlay);
		// Attached to every button this handler creates, including the one returned as the detail
		// component.
		button.addActionListener(new RepaintActionListener(this, button));
		return button;
	}

	@Override
   public JComponent createDetailComponent(DisplayProperties p, Overlay overlay) {
	   return createToggleButton(p, overlay);
   }
}
