/*
 * Turns a step count into a progress value for the owning task, within the band that starts at
 * startProgress and spans progressSpan.
 */
package com.lorromex.editor;

import com.lorromex.common.ProgressListener;

class ProgressCallback implements ProgressListener
{
    public void onProgress(int steps)
    {
        float change = startProgress;
        float ratio = progressSpan;
        if(steps > 0)
            change += (int)(100F * ratio / (float)steps);
        change = Math.min(startProgress + progressSpan, change);
        owner.setProgress((int)change);
    }
    
    ProgressCallback(MoveRecordingTask task, float start, float span)
    {
        super();
        owner = task;
        startProgress = start;
        progressSpan = span;
    }
    
    float startProgress;
    float progressSpan;
    final MoveRecordingTask owner;
}
