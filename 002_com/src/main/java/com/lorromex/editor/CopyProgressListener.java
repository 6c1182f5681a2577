/*
 * Maps one file's copy percentage into its slice of a move's overall progress. For start 50, span
 * 25 and 40 percent, the result is 50 + 25*40/100 = 60. Values of zero or below give 50, and
 * values over 100 are capped at 75.
 */
package com.lorromex.editor;

import com.lorromex.common.ProgressListener;

class CopyProgressListener implements ProgressListener
{
	final float startProgress;
	final float progressSpan;
	final RecordingMoveTask owner;

	CopyProgressListener(RecordingMoveTask owner, float startProgress, float progressSpan)
	{
		this.owner = owner;
		this.startProgress = startProgress;
		this.progressSpan = progressSpan;
	}

	public void onProgress(int progress)
	{
		float progressVal = startProgress;
		if (progress > 0)
			progressVal += progressSpan * (float)progress / 100.0f;
		progressVal = Math.min(startProgress + progressSpan, progressVal);
		// The cast truncates, so 60.9 reports 60.
		owner.setProgress((int)progressVal);
	}
}
