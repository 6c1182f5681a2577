/*
 * Runnable that refreshes the body's timeline controls.
 */
package com.lorromex.editor.body;

class RefreshTimelineTask implements Runnable
{
	final Edit2Body body;
	RefreshTimelineTask(Edit2Body body)
	{
		this.body = body;
	}
	@Override
	public void run()
	{
		body.timeline.refreshControls();
	}
}
