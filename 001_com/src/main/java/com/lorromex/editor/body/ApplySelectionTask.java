/*
 * Runnable that re-seeks the body to its own stored position value, passing false.
 */
package com.lorromex.editor.body;

class ApplySelectionTask implements Runnable
{
	final Edit2Body body;
	ApplySelectionTask(Edit2Body body)
	{
		this.body = body;
	}
	@Override
	public void run()
	{
		body.seekTo(body.position, false);
	}
}
