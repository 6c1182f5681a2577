/*
 * Returns the body's current playback position as a Long, also through the generic get; playback
 * must be non-null.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ValueSource;

class CaptionsPositionSupplier implements ValueSource
{
	final Edit2CaptionsBody		body;

	CaptionsPositionSupplier( Edit2CaptionsBody body )
	{
		this.body = body;
	}

	public Long getPosition() {
		return body.playback.getPosition();
	}

	@Override
	public Object get()
	{
		return getPosition();
	}
}
