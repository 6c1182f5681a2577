/*
 * Playback engine contract: attach a view and progress listener, seek by time or frame, set a play
 * range and position, forward named button events, and stop.
 */
package com.lorromex.display;

import com.lorromex.PlayImageContainer;
import com.lorromex.common.TimelineProgressListener;

public interface PlayerBackend
{
	
	public void attach(PlayImageContainer view, TimelineProgressListener player) ;
	public void seekTo(long time) ;
	
	public long toTimestamp(long frameIndex) ;
	public long seekFrame(long frameIndex, final boolean muted) ;
	public void setRange(long startMillis, long durationPlayMillis);
	
	public void setPosition(long framePosition);
	
	public void notifyEvent(String name, ButtonItem source);
	
	public void stop();

}
