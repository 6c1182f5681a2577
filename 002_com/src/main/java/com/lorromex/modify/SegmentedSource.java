/*
 * Joins sources around a split point: each lookup picks the source and time offset for the
 * requested time and wraps the result with the index of the branch taken.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedLookup;

class SegmentedSource implements TimedLookup {
    final long splitPoint;
    final TimedLookup beforeSource;
    final long cutEnd;
    final boolean reversed;
    final TimedLookup afterSource;
    final long gapLength;
    final String label;
    final long totalLength;
    final ModifiedMediaSource owner;

    SegmentedSource(
            ModifiedMediaSource owner, long splitPoint, TimedLookup beforeSource, 
            long cutEnd, boolean reversed, TimedLookup afterSource, long gapLength, 
            String label, long totalLength) {
        this.owner = owner;
        this.splitPoint = splitPoint;
        this.beforeSource = beforeSource;
        this.cutEnd = cutEnd;
        this.reversed = reversed;
        this.afterSource = afterSource;
        this.gapLength = gapLength;
        this.label = label;
        this.totalLength = totalLength;
    }

    public FrameSource2 valueAt(long time) {
        FrameSource2 src;
        int skipFolder;
        
        // Before splitPoint the before-source is read as it is (branch 0). From splitPoint to
        // cutEnd, or at any later time when reversed, the after-source is read from time -
        // splitPoint and shifted by splitPoint (branch 1). Otherwise the before-source resumes:
        // with gapLength 3000, time 9000 reads it at 6000, shifted by 3000 (branch 2).
        if (time < splitPoint) {
            skipFolder = 0;
            src =(FrameSource2)beforeSource.valueAt(time);
        } else if (time < cutEnd || reversed) {
            skipFolder = 1;
            src = new OffsetFrameSource((FrameSource2)afterSource.valueAt(time - splitPoint), splitPoint);
        } else {
            skipFolder = 2;
            src = new OffsetFrameSource((FrameSource2)beforeSource.valueAt(time - gapLength), gapLength);
        }
        
        return new SkippingSampleReader(this, src, skipFolder);
    }
}
