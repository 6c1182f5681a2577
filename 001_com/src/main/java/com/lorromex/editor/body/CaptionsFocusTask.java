package com.lorromex.editor.body;

class CaptionsFocusTask implements Runnable
{
	final Edit2CaptionsBody body;

	CaptionsFocusTask( Edit2CaptionsBody body )
	{
		this.body = body;
	}

	@Override
	public void run()
	{
		// Focus is requested before the preview, top bar and sidebar (with the section list) are built
		// and the position bar is shown.
		body.mainPanel.requestFocusInWindow();
		body.buildPreviewPanel();
		body.showPosbar();
	}
}
