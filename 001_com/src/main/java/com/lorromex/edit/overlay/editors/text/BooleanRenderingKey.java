package com.lorromex.edit.overlay.editors.text;

import java.awt.RenderingHints;

/**
 * Rendering hint key that accepts Boolean values.
 */
final class BooleanRenderingKey extends RenderingHints.Key {

	BooleanRenderingKey(int id) {
		super(id);
	}

	@Override
	public boolean isCompatibleValue(Object val) {
		// Only Boolean values may be stored under this key; null is rejected as well.
		return val instanceof Boolean;
	}
}
