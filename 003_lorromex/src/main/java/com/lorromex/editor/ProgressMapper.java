/*
 * Maps the 0 to 100 progress of one step into that step's share of a RecordingCopyTask's overall
 * progress.
 */
package com.lorromex.editor;

import com.lorromex.common.ProgressListener;

class ProgressMapper implements ProgressListener {

    final float start;
    final float span;
    final RecordingCopyTask target;
    ProgressMapper(RecordingCopyTask target, float start, float span) {
        this.target=target;
        this.start=start;
        this.span=span;
    }

    public void onProgress(int progress) {
        float actualProgress = start;
        if (progress > 0) {
            // Example: start 50 and span 25 turn 40 into 60, any value over 100 is capped at 75,
            // and zero or less gives 50.
            actualProgress+=span*(progress/100f);
        }
        actualProgress = (int)Math.min(start+span,actualProgress);
        target.setProgress((int)actualProgress);
    }

}
