/*
 * Turns a direction picked in the editor into an update of the per-type direction map and passes
 * the whole map on.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.edit.value.TransitionDirectionValue;
import com.lorromex.edit.value.TransitionTypeValue;

import java.util.HashMap;

import javax.swing.JComponent;

class TransitionDirectionCallback implements ValueCallback {

	final TransitionDirectionMapValueHandler handler;

	final HashMap values;

	final TransitionTypeValue typeValue;

	final ValueCallback callback;

	TransitionDirectionCallback(
			final TransitionDirectionMapValueHandler handler,
	        final HashMap values,
	        final TransitionTypeValue typeValue,
	        final ValueCallback callback) {
		this.handler = handler;
		this.values = values;
		this.typeValue = typeValue;
		this.callback = callback;
	}

	@Override
	public void complete() {
		callback.complete();
	}

	@Override
	public void componentChanged(JComponent component) {
	}

	@Override
	public void valueChanged(final Object value, final boolean checkpoint) {
		// The map is changed in place: the ordinal of the chosen constant is stored under the
		// current transition type. This replaces any earlier choice for that type and keeps the
		// entries for other types.
		values.put(typeValue, (((TransitionDirectionValue) value).ordinal()));
		callback.valueChanged(values, checkpoint);
	}

}
