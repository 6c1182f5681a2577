/*
 * On a resize notification, pauses the body's playback if it exists; without playback the event is
 * ignored.
 */
package com.lorromex.editor.body;

import com.lorromex.ResizeListener;

class CaptionsActionListener implements ResizeListener
{
	final Edit2CaptionsBody body;

	CaptionsActionListener( Edit2CaptionsBody body )
	{
		this.body = body;
	}

	@Override
	public void onResize() { if (body.playback != null) body.playback.pause(); }
}
