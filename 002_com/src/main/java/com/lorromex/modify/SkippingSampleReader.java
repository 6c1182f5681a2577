/*
 * Reads frames from a segmented recording in phases, choosing one wrapped reader at a time. Phase
 * 0 reads the source until the split point or its end. Phase 1 reads afterSource shifted by the
 * split point. When that ends and the segment is not reversed, phase 2 reads beforeSource past the
 * selected region, shifted by the gap length. nextFrame and getNextTime both pass positions
 * through filterPosition. On a switch it returns false, so they read again from the new reader.
 */
package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.OffsetFrameSource;
import com.lorromex.common.Log;

class SkippingSampleReader implements FrameSource2 {
    FrameSource2 reader;
    int phase;
    final FrameSource2 source;
    final int segmentIndex;
    final SegmentedSource segment;
    long lastPosition;

    SkippingSampleReader(SegmentedSource segment, FrameSource2 source, int segIndex) {
        this.segment = segment;
        this.source = source;
        this.segmentIndex = segIndex;
        this.reader = this.source;
        // The phase starts at the segment index. Index 0 begins before the split, index 1 starts
        // straight in the after phase, and 2 or more never switches.
        this.phase = this.segmentIndex;
    }

    public MediaFrame nextFrame() {
        MediaFrame offsetSample = null;
        do {
            offsetSample = reader.nextFrame();
        } while(!filterPosition(offsetSample != null ? offsetSample.getTime() : -1));
        return offsetSample;
    }

    public long getNextTime() {
        boolean isOk;
        long timePos;
        do {
            timePos = reader.getNextTime();
            isOk = filterPosition(timePos);
        } while(!isOk);
        return timePos;
    }

    public void close() {
        if(reader != null) {
            reader.close();
        }
    }

    private boolean filterPosition(long positionToCheck) {
        // A frame at or past the split point, or the end, ends phase 0.
        if(phase == 0 && (positionToCheck == -1 || positionToCheck >= segment.splitPoint)) {
            reader.close();
            reader = null;
            FrameSource2 parallelReader = (FrameSource2) segment.afterSource.valueAt(0L);
            reader = new OffsetFrameSource(parallelReader, segment.splitPoint);
            ++phase;
            Log.debug("Starting selection reader for " + segment.label + " startMS: " + segment.splitPoint + " (len: " + segment.totalLength + " lastPos: " + lastPosition + " pos: " + positionToCheck + " next: " + reader.getNextTime() + ")");
            return false;
        }
        else if(phase == 1 && positionToCheck == -1 && !segment.reversed) {
            reader.close();
            reader = null;
            FrameSource2 parallelReader = (FrameSource2) segment.beforeSource.valueAt(segment.splitPoint + segment.totalLength);
            // need to skip selected region
            long pos;
            // Frames before splitPoint + totalLength are read and dropped. With a split of 1000
            // and a length of 500, beforeSource resumes at its first frame at 1500 or later.
            while((pos = parallelReader.getNextTime()) != -1 && pos < segment.splitPoint + segment.totalLength) {
                Log.debug("Reading first post-selection for " + segment.label + " since its pos is before pos: " + pos + " < " + (segment.splitPoint + segment.totalLength));
                parallelReader.nextFrame();
            }
            reader = new OffsetFrameSource(parallelReader, segment.gapLength);
            ++phase;
            Log.debug("Starting post-selection reader for " + segment.label + " startMS: " + (segment.splitPoint + segment.totalLength + segment.gapLength) + " lastPos: " + lastPosition);
            return false;
        }
        // The end marker -1 never overwrites the last real position; in this class lastPosition
        // feeds only the debug log.
        if(positionToCheck != -1) {
            lastPosition = positionToCheck;
        }
        return true;
    }
}
