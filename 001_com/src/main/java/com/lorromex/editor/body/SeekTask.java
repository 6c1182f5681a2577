/*
 * Runnable that seeks the body to a position fixed when the task was created.
 */
package com.lorromex.editor.body;

class SeekTask implements Runnable
{
	final Edit2Body body;
	final long position;
	SeekTask(Edit2Body body, long position)
	{
		this.body = body;
		this.position = position;
	}
	@Override
	public void run()
	{
		body.seekTo(position, false);
	}
}
