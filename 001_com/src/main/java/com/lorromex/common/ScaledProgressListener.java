/*
 * Maps one step's 0-100 progress into that step's share of the parent's 0-100 range. It passes -1
 * straight through and forwards only values that differ from the last one sent.
 */
package com.lorromex.common;

public class ScaledProgressListener implements ProgressListener {
	private int stepIndex;
	private int stepCount;
	private ProgressListener parent;
	private int lastPercent = -1;

	public ScaledProgressListener(int stepIndex, int stepCount, ProgressListener parent) {
		this.stepIndex = stepIndex;
		this.stepCount = stepCount;
		this.parent =  parent;
	}

	public void onProgress(int progress) {
		if (progress == -1) {
			parent.onProgress(-1);
			return;
		}
		// For step 1 of 4 with progress 50, 100*1/4 gives 25 and 50/4 gives 12, for a total of 37;
		// integer division truncates each term.
		int actualProgress = 100 * stepIndex / stepCount + progress / stepCount;
		if (lastPercent != actualProgress) {
			lastPercent = actualProgress;
			parent.onProgress(actualProgress);
		}
	}
}
