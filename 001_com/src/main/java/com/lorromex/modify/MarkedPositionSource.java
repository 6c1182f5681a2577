/*
 * Each open builds a new CapturedAudioReaderWithHolds from three inputs: the wrapped source, the
 * mark positions fixed at construction, and the requested position. The wrapped source is passed
 * itself rather than opened here, so any opening of it happens inside that reader.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderWithHolds;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;

class MarkedPositionSource implements TimedValueSource {
    final MarkedSelections owner;

    final TimedValueSource source;

    final MarkPositions marks;

    MarkedPositionSource(MarkedSelections owner, TimedValueSource source, MarkPositions marks) {
        this.owner = owner;
        this.source = source;
        this.marks = marks;
    }

    public AudioSource2 create(long position) {
        return new CapturedAudioReaderWithHolds(this.source, this.marks, position);
    }

    @Override
    public Object open(long position) {
        return create(position);
    }
}
