/*
 * Runnable that calls the body's updateView with true.
 */
package com.lorromex.editor.body;

class EnableUpdatesTask implements Runnable
{
	final Edit2Body body;
	EnableUpdatesTask(Edit2Body body)
	{
		this.body = body;
	}
	@Override
	public void run()
	{
		body.updateView(true);
	}
}
