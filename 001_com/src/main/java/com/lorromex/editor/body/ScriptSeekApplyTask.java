package com.lorromex.editor.body;

import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.EventQueue;

class ScriptSeekApplyTask implements Runnable {
	final ScriptSeekTask context;

	ScriptSeekApplyTask(ScriptSeekTask context) {
		this.context = context;
	}

	@Override
	public void run() {
		// A negative seekTime keeps the position but rewinds to 0 within 100 ms of the end, e.g.
		// 9950 of 10000.
		if (context.seekTime >= 0L) {
			context.body.position = context.seekTime;
		} else if (context.body.position + 100L > context.body.editSession.getDuration()) {
			context.body.position = 0L;
		}
		try {
			context.body.playback.seek(context.body.position);
		} catch (Exception ex) {
			// A failed seek calls startSeek and leaves play state unchanged.
			context.body.startSeek();
			return;
		}
		context.body.frameDisplay.setState(ScreencastFrameDisplay.State.play);
		context.body.editSession.setPlaying(true);
		context.body.playback.setSpeed(context.body.playSpeed);
		context.body.updateSectionState(context.body.activeSection);
		context.body.setSectionsPlaying(true);
		EventQueue.invokeLater(new SeekCompleteTask(this));
	}
}
