/*
 * Selects from zero up to the select mark, using the mark as the length (a mark of 2000 selects 0
 * to 2000), then refreshes the timeline.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class SelectToStartPressedListener implements ActivationListener
{
	final Edit2Body body;
	SelectToStartPressedListener(Edit2Body body)
	{
		this.body = body;
	}
	@Override
	public void onActivate(EditButton button)
	{
		Logger3.log((Object) "==== Select TO START pressed.");
		body.selectRange(0L, body.selectMark);
		body.timeline.refreshControls();
	}
}
