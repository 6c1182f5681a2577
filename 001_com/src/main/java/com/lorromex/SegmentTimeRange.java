/*
 * Presents the capture reader's current mark as a time span, reading it again on each call so that
 * the values follow the mark. With no mark, every getter returns -1. Otherwise the end is start
 * plus length: for example, start 2000 and length 500 give 2500.
 */
package com.lorromex;

import com.lorromex.common.TimeSpan;

class SegmentTimeRange implements TimeSpan {
    private final CapturedAudioReaderWithHolds captureReader;

    SegmentTimeRange(CapturedAudioReaderWithHolds captureReader) {
        this.captureReader = captureReader;
    }

    @Override
    public long getStartMS() {
        return captureReader.currentMark == null ? -1 : captureReader.currentMark.startMS;
    }

    @Override
    public long getDurationMS() {
        return captureReader.currentMark == null ? -1 : captureReader.currentMark.lenMS;
    }

    @Override
    public long getStart() {
        return getStartMS();
    }

    @Override
    public long getEnd() {
        return captureReader.currentMark == null ? -1 : captureReader.currentMark.startMS + captureReader.currentMark.lenMS;
    }
}
