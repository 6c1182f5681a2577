package com.lorromex.editor.body;

import com.lorromex.display.ScreencastFrameDisplay;

class ResumeAfterSeekTask implements Runnable
{
	final CaptionsPlaybackListener owner;
	
	ResumeAfterSeekTask(CaptionsPlaybackListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		// Nothing runs once the body is closing.
		if (owner.body.closing)
			return;
		
		owner.body.closeSplitWindow();
		// The player is paused unless the frame display is in the play state.
		if (owner.body.frameDisplay.getState() != ScreencastFrameDisplay.State.play)
			owner.body.playback.pause();
		owner.body.updateSelectedSection();
	}
}
