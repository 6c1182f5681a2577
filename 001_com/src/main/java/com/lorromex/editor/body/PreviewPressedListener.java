package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Preview button handler: logs the press and goes to the preview of the edited recording.
 */
class PreviewPressedListener implements ActivationListener
{
	final Edit2Body body;
	PreviewPressedListener(Edit2Body body)
	{
		this.body = body;
	}
	@Override
	public void onActivate(EditButton button)
	{
		Logger3.log((Object) "==== Preview pressed.");
		body.seekToEditBounds();
	}
}
