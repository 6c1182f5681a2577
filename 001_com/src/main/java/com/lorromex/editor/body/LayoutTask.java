/*
 * Runnable that refreshes the body's position bar when run.
 */
package com.lorromex.editor.body;

class LayoutTask implements Runnable
{
	final Edit2Body body;
	LayoutTask(Edit2Body body)
	{
		this.body = body;
	}
	@Override
	public void run()
	{
		body.refreshPositionBar();
	}
}
