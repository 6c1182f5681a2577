/*
 * Select-all handler: it selects with start zero and a length equal to the session duration, then
 * refreshes the timeline controls so they show the new range.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class SelectAllPressedListener implements ActivationListener
{
	final Edit2Body body;
	SelectAllPressedListener(Edit2Body body)
	{
		this.body = body;
	}
	@Override
	public void onActivate(EditButton button)
	{
		Logger3.log((Object) "==== Select ALL pressed.");
		body.selectRange(0L, body.editSession.getDuration());
		body.timeline.refreshControls();
	}
}
