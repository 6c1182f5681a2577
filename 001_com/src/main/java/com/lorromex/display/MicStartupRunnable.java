/*
 * Runs on the event queue. It disables the voice option button and recording and sets the loading
 * flag, then opens the mic on a thread named start-up-mic so the event queue is free while the
 * device opens.
 */
package com.lorromex.display;

import com.lorromex.common.ThreadUtils;
import com.lorromex.display.ModControlsV2.RecordOptionType;

class MicStartupRunnable implements Runnable 
{
	final RecordStartRunnable owner;

	MicStartupRunnable(RecordStartRunnable owner) 
	{
		super();
		this.owner = owner;
	}

	public void run() 
	{
		// This requires a voice entry in optionButtons; if the entry is missing, the next line
		// fails.
		EditButton recordMic = (EditButton) this.owner.owner.owner.optionButtons.get(RecordOptionType.voice);

		recordMic.setEnabled(false);
		this.owner.owner.owner.loading = true;
		this.owner.owner.owner.updateRecordEnabled(false);

		ThreadUtils.startThread("start-up-mic", new DefaultMicRunnable(this, recordMic));
	}
}
