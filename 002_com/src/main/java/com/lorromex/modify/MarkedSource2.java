package com.lorromex.modify;

import com.lorromex.TimedLookup;
import com.lorromex.common.MarkPositions;

/**
 * The audio of a trim: each mark skips or cuts the audio as MarkedSegmentsSource does.
 */
class MarkedSource2 extends MarkedSegmentsSource {
    MarkedSource2(TrimFileStore owner, MarkPositions positions, TimedLookup source) {
        super(owner, positions, source);
    }
}
