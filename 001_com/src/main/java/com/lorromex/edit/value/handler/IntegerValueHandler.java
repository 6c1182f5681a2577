/*
 * Number value handler for Integer ranges; its constructors only forward to NumberValueHandler,
 * and control creation is narrowed to IntegerControls.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;

public class IntegerValueHandler extends NumberValueHandler {
	public IntegerValueHandler(Integer min, Integer max) {
		super(min, max);
	}

	public IntegerValueHandler(Integer min, Integer max, String labelOverride) {
		super(min, max, labelOverride);
	}

	public IntegerValueHandler(Integer min, Integer max, boolean looping, String labelOverride, boolean _useSlider, boolean _textDisplay, boolean _textField, boolean _plusMinus) {
		super(min, max, looping, labelOverride, _useSlider, _textDisplay, _textField, _plusMinus);
	}

	protected IntegerControls createControls(DisplayProperties properties, Overlay overlay, Integer value, ValueCallback callback) {
		return new IntegerControls(properties, value, (Integer)minimum, (Integer)maximum, integerOnly, callback);
	}
	@Override
	protected NumberControls createControls(DisplayProperties properties, Overlay overlay, Number value, ValueCallback callback) {
		return createControls(properties, overlay, (Integer)value, callback);
	}
}
