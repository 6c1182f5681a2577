package com.lorromex.editor.body;

import com.lorromex.common.ValueSupplier;

/**
 * Each get reads the body's playhead position at that moment.
 */
class PositionSupplier implements ValueSupplier {
	final Edit2ScriptBody body;

	PositionSupplier(Edit2ScriptBody body) {
		this.body = body;
	}

	public Long currentPosition() {
		return body.position;
	}

	@Override
	public Object get() {
		return currentPosition();
	}
}
