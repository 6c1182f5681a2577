/*
 * Unless a play is pending, an unmodified timeline shows and updates the position bar and restarts
 * the play timer. A modified timeline hides the bar.
 */
package com.lorromex.editor.body;

class PreviewUpdateTask implements Runnable
{
	final Edit2PreviewBody body;

	PreviewUpdateTask( Edit2PreviewBody body )
	{
		this.body = body;
	}

	@Override
	public void run()
	{
		final boolean modified = body.timeline.isModified();
		if( !body.pendingPlay )
		{
			if( !modified )
			{
				body.setPosBarVisible( true );
				body.updatePosBar();
				body.playTimer2.restart();
			}
			else
			{
				body.setPosBarVisible( false );
			}
		}
	}
}
