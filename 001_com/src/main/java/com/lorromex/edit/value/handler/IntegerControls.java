/*
 * Integer form of the number controls: a slider spanning min to max, a text field limited to that
 * range, and key handling that copies typed numbers into the spinner, all stepping by 1.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.FormUtils;
import com.lorromex.common.UndoableTextField;
import com.lorromex.display.DisplayProperties;

import javax.swing.JSlider;
import javax.swing.JTextField;

public class IntegerControls extends NumberControls {
	public IntegerControls(DisplayProperties properties, int value, final int min, final int max, boolean looping, ValueCallback listener) {
		// A starting value outside the range is clamped, so 12 with range 0..10 starts at 10.
		super(properties, Math.min(max, Math.max(min, value)), min, max, 1, looping, listener);
		value = Math.min(max, Math.max(min, value));
		setSlider(new JSlider(min, max, value));
		JTextField textField = new UndoableTextField(Integer.toString(value), new FormUtils.IntTextDocument((Integer) getMin(), (Integer) getMax()));
		textField.addKeyListener(new IntegerFieldKeyListener(this));
		setTextField(textField);
	}
}
