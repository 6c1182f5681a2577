/*
 * Forwards each color chosen in a paint picker to a value callback as its packed ARGB integer.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.swing.PaintChangeListener;
import com.lorromex.display.paintpicker.PaintPicker;

import java.awt.Color;

import javax.swing.event.ChangeEvent;

class ColorChangeListener implements PaintChangeListener {
final PaintPicker picker;
final ValueCallback callback;
	final ColorValueHandler owner;

	ColorChangeListener(ColorValueHandler owner, final PaintPicker picker,
			final ValueCallback callback) {
		this.owner = owner;
		this.picker = picker;
		this.callback = callback;
	}

	@Override
	public void paintChanged(ChangeEvent event, boolean adjusting) {
	    // The cast requires the picker's selected paint to be a Color. The adjusting flag is not
	    // read, so every change, including intermediate ones, is sent with checkpoint set.
	    final Color value = (Color) picker.getSelectionModel().getPaint();
	    callback.valueChanged(value.getRGB(), true);
	}
}
