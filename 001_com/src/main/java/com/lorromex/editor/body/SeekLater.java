/*
 * Defers PlayStarter by one more event-queue turn, carrying the seek time; a negative time keeps
 * the current position.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class SeekLater implements Runnable
{
	final long seekTime;
	final Edit2Body	body;

	SeekLater( Edit2Body body, long seekTime )
	{
		this.body = body;
		this.seekTime = seekTime;
	}

	@Override
	public void run() { java.awt.EventQueue.invokeLater( new PlayStarter( this ) ); }
}
