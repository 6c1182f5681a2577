/*
 * Selects from the select mark to the end of the session, then refreshes the timeline controls.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class SelectToEndPressedListener implements ActivationListener
{
	final Edit2Body body;
	SelectToEndPressedListener(Edit2Body body)
	{
		this.body = body;
	}
	@Override
	public void onActivate(EditButton button)
	{
		Logger3.log((Object) "==== Select TO END pressed.");
		// The second argument is a length: a mark of 2000 with a duration of 10000 selects 8000
		// starting at 2000.
		body.selectRange(body.selectMark, body.editSession.getDuration() - body.selectMark);
		body.timeline.refreshControls();
	}
}
