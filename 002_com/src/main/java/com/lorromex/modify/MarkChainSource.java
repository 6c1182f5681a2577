package com.lorromex.modify;

import com.lorromex.TimedLookup;
import com.lorromex.common.MarkPositions;

/**
 * The video frames of a trim: each mark skips or cuts the frames as SkippingSource does.
 */
class MarkChainSource extends SkippingSource {
    MarkChainSource(TrimFileStore owner, MarkPositions positions, TimedLookup source) {
        super(owner, positions, source);
    }
}
