package com.lorromex.modify;

import com.lorromex.TimedLookup;
import com.lorromex.common.MarkPositions;

/**
 * The mouse of a trim: each mark skips or cuts the mouse frames as SkippingSource does.
 */
class TrimMouseSource extends SkippingSource {
    TrimMouseSource(TrimFileStore owner, MarkPositions positions, TimedLookup source) {
        super(owner, positions, source);
    }
}
