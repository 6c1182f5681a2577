package com.lorromex.editor.body;

import com.lorromex.SimpleCallback;

class CaptionsActionListener implements SimpleCallback
{
	final Edit2CaptionsBody body;

	CaptionsActionListener( Edit2CaptionsBody body )
	{
		this.body = body;
	}

	/**
	 * Any resize stops the preview playback.
	 */
	@Override
	public void onResize() { body.previewPlay.stop(); }
}
