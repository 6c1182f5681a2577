/*
 * Receives player reports for the captions body. A position is clamped to the session duration,
 * stored and pushed to the preview, and then a ResumeAfterSeekTask is queued on the event thread.
 * A boolean report is forwarded to the body's position sink before playback is started or stopped.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.EventQueue;

class CaptionsPlaybackListener implements ValueSink
{
	final Edit2CaptionsBody body;

	CaptionsPlaybackListener( Edit2CaptionsBody body )
	{
		this.body = body;
	}

	@Override
	public void onLongValue( long newVal2 )
	{
		// Example: with a duration of 60000 ms, a report of 60250 is stored as 60000.
		long newVal = Math.min( newVal2, body.editSession.getDuration() );
		body.position = newVal;
		body.previewPlay.setRealTimePosition( body.position );
		// When a seek target is set, the tooltip is hidden once playback is less than 100 ms short
		// of the target. Positions past the target also qualify, because the difference then turns
		// negative.
		if( body.lastSeekMs > 0 && body.isPlaying() && (body.lastSeekMs - body.position) < 100 )
		{
			Logger3.info( (Object) ( "Forcing pause: pos=" + body.position + " force=" + body.lastSeekMs ) );
			body.hideTooltip();
		}
		java.awt.EventQueue.invokeLater( new ResumeAfterSeekTask( this ) );
	}

	@Override
	public void onBooleanValue( boolean newVal )
	{
		// wasPlaying is a nullable Boolean; it is set to true only when it is already non-null, so
		// a null state stays null.
		if( body.wasPlaying != null && newVal )
			body.wasPlaying = true;
		// positionSink must already be set (CaptionsEditListener.addListener stores it), or this
		// throws NullPointerException.
		body.positionSink.onBooleanValue( newVal );
		// false starts playback. true, the player's report that it reached the end, stops a Play
		// there while the display is in play state.
		if( !newVal )
			body.startPlayback();
		else if( body.frameDisplay.getState() == ScreencastFrameDisplay.State.play )
			EventQueue.invokeLater( body::hideTooltip );
	}
}
