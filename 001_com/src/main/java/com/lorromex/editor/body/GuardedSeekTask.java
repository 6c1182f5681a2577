/*
 * Seeks the edit body in two event-thread steps: it prepares the seek, then queues
 * SeekCallbackTask to apply it and report true. When volume is required and operations are
 * pending, it reports false and stops.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class GuardedSeekTask implements Runnable
{
	final Edit2Body	body;
	final boolean							requireVolume;
	final ResultCallback callback;
	final long position;

	GuardedSeekTask( Edit2Body body, boolean requireVolume, ResultCallback callback, long position )
	{
		this.body = body;
		this.requireVolume = requireVolume;
		this.callback = callback;
		this.position = position;
	}

	@Override
	public void run()
	{
		if( body.pendingOps.count() > 0 && requireVolume )
		{
			if( null != callback )
				callback.complete( false );
			return;
		}
		com.lorromex.editor.body.Edit2Body.prepareSeek( body, position );
		java.awt.EventQueue.invokeLater( new SeekCallbackTask( this ) );
	}
}
