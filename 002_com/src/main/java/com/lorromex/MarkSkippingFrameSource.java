package com.lorromex;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;

import java.util.Iterator;

public class MarkSkippingFrameSource implements FrameSource2 {
    private Iterator markIterator;
    private MarkPositions.Mark currentMark;
    private TimedLookup sourceFactory;
    private FrameSource2 currentSource;
    private long skippedMS = 0;

    public MarkSkippingFrameSource(TimedLookup sourceFactory, long startMS, MarkPositions marks) {
        this.markIterator = marks.getMarks().iterator();
        this.sourceFactory = sourceFactory;
        currentSource = (FrameSource2) this.sourceFactory.valueAt(startMS);
        // skip any marks before the start and remember the skippedMS contribution for time correction
        while(markIterator.hasNext()) {
            currentMark = (MarkPositions.Mark) markIterator.next();
            if(currentMark.startMS >= startMS) break;
            skippedMS += currentMark.lenMS;
            currentMark = null;
        }
    }

    public MediaFrame nextFrame() {
        MediaFrame result = currentSource.nextFrame();                          // get next frame from source
                                                                            // if Source has passed mark then skip onwards to next source
        if(result != null && !skipMarkIfReached(result.getTime())) {
            result = currentSource.nextFrame();
        }
        if(result == null) return result;
        return result.withTime(Math.max(0, result.getTime() - skippedMS));  // apply the adjustment for the next time
    }

    public long getNextTime() {
        long nextTime = currentSource.getNextTime();

        if(nextTime != -1 && !skipMarkIfReached(nextTime)) {
            nextTime = currentSource.getNextTime();
        }

        if(nextTime == -1) return nextTime;
        return Math.max(0, nextTime - skippedMS);
    }

    /** Switches to the source after the current mark once time reaches it; returns false when it did. */
    private boolean skipMarkIfReached(long time) {
        if(currentMark == null && markIterator.hasNext())
            currentMark = (MarkPositions.Mark) markIterator.next();

        if(currentMark != null && time >= currentMark.startMS) {
            if(currentSource != null)
                currentSource.close();
            currentSource = (FrameSource2) sourceFactory.valueAt(currentMark.startMS + currentMark.lenMS);
            skippedMS += currentMark.lenMS;
            currentMark = null;
            return false;
        }
        return true;
    }

    public void close() {
        currentSource.close();
    }
}
