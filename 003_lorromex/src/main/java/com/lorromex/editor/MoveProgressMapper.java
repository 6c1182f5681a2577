package com.lorromex.editor;

import com.lorromex.common.ProgressListener;

/**
 * Maps the progress of copying one file of a move onto that file's slice of the whole move, for
 * example 50% of a file whose slice starts at 25 and spans 25 gives 37.
 */
class MoveProgressMapper implements ProgressListener {
    final MoveRecordingTask target;
    final float start;
    final float span;

    MoveProgressMapper(MoveRecordingTask target, float start, float span) {
        this.target = target;
        this.start = start;
        this.span = span;
    }

    public void onProgress(int progress) {
        float actual = start;
        if (progress > 0) {
            actual += span * (progress / 100f);
        }
        // Reports above 100 don't go past the slice.
        target.setProgress((int) Math.min(start + span, actual));
    }
}
