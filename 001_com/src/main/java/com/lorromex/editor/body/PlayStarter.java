/*
 * Starts playback for SeekLater. It settles the start position, seeks the player, refreshes the
 * selection if needed, puts the tool, display and session into play state, applies the speed and
 * queues PlayFinisher. Example: seekTime -1, duration 60000 and position 59950 exceed the end by
 * the 100 ms margin, so play restarts at 0. A failed seek calls onSeekFailed and skips the
 * play-state changes.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.edit.tools.SelectPublish;

import java.awt.EventQueue;

class PlayStarter implements Runnable
{
	final SeekLater outer;

	PlayStarter( SeekLater outer ) { this.outer = outer; }

	@Override
	public void run()
	{
		// a negative seek time means continue from the current position, restarting near the end
		if( outer.seekTime >= 0 )
			outer.body.position = outer.seekTime;
		else if( outer.body.position + 100 > outer.body.editSession.getDuration() )
			outer.body.position = 0;
		// While publishing a selection, the start is moved up to the selection start; position
		// 2000 with a selection starting at 5000 plays from 5000.
		if( outer.body.currentTool instanceof SelectPublish &&
				outer.body.position < outer.body.selectStart.getStart() )
			outer.body.position = outer.body.selectStart.getStart();
		try { outer.body.playerControl.seekFrame( outer.body.position ); } catch( Exception e2 ) { outer.body.onSeekFailed(); return; }
		// The selection is refreshed only with a current tool and no active edit, and only when a
		// seek is pending or the tool is modified.
		if( null != outer.body.currentTool && null == outer.body.activeEdit && (outer.body.pendingSeekMs != -1 ||
		                                                                        outer.body.currentTool.isModified() ) )
			outer.body.refreshSelection();
		if( null != outer.body.currentTool )
			outer.body.currentTool.onPlayChanged( true );
		outer.body.frameDisplay.setState( ScreencastFrameDisplay.State.play );
		Edit2Body.updatePlaybackUi( outer.body, false );
		outer.body.hideOverlayFloats();
		outer.body.editSession.setActive( false );
		outer.body.editSession.setSelected( true );
		outer.body.playerControl.setSpeed( outer.body.playSpeed );
		java.awt.EventQueue.invokeLater( new PlayFinisher( this ) );
	}
}
