/*
 * Plays a cut edit as one frame stream in up to three stages. Stage 0 reads the source until the
 * owner's start time. Stage 1 reads the owner's middle source, wrapped in an OffsetFrameSource
 * with the start. Stage 2, unless the cut ends at the duration, reads the before source past the
 * cut, wrapped with afterShift. Both nextFrame and peekTimestamp loop through advanceIfNeeded,
 * which swaps in the next stage's source and asks for a retry at each stage boundary. The stage
 * counter begins at the constructor's startPosition.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValue;

class FrameSeekReader implements FrameSource2
{
    FrameSource2 current;
    final FrameSource2 source;
    final int startPosition;
    int stage;
    final CutFrameSource owner;
    long lastPosition;

    FrameSeekReader(final CutFrameSource owner, final FrameSource2 source, final int startPosition) {
        super();
        this.owner = owner;
        this.source = source;
        this.startPosition = startPosition;
        this.current = this.source;
        this.stage = this.startPosition;
    }

    @Override
    public TimedValue nextFrame() {
        TimedValue frame;
        do {
            frame = this.current.nextFrame();
        }
        while (!this.advanceIfNeeded(frame != null ? frame.getTime() : -1L));
        return frame;
    }

    @Override
    public long peekTimestamp() {
        long peek;
        do {
            peek = this.current.peekTimestamp();
        }
        while (!this.advanceIfNeeded(peek));
        return peek;
    }

    @Override
    public void close() {
        // The null check lets close run more than once without error.
        if (this.current != null) {
            this.current.close();
            this.current = null;
        }
    }

    /**
     * Returns true when the peeked timestamp can be used as is. It returns false after moving
     * current to the next stage, so the caller reads again from the new source.
     */
    private boolean advanceIfNeeded(final long peek) {
        if (this.stage == 0) {
            // Stage 0 ends at the first timestamp at or past the owner's start, or at end of
            // stream. In nextFrame that frame has already been taken from the source and is
            // dropped by the retry.
            if (peek == -1L || peek >= this.owner.start) {

                this.current.close();
                this.current = null;
                this.current = new OffsetFrameSource((FrameSource2) this.owner.middle.valueAt(0L), this.owner.start);
                ++this.stage;
                return false;
            }
        } else if (this.stage == 1 && peek == -1L && !this.owner.endsAtDuration) {

            this.current.close();
            this.current = null;
            // The tail opens at the end of the cut, so a start of 5000 and a length of 2000 open
            // it at 7000.
            final FrameSource2 tailSource = (FrameSource2) this.owner.before.valueAt(this.owner.start + this.owner.length);
            long ts;

            // Skip tail frames that fall before the end of the cut
            while (-1L != (ts = tailSource.peekTimestamp()) && ts < this.owner.start + this.owner.length) {
                tailSource.nextFrame();
            }

            this.current = new OffsetFrameSource(tailSource, this.owner.afterShift);
            ++this.stage;
            return false;
        }

        // -1 is never stored, so lastPosition keeps the last real timestamp after the stream ends.
        if (-1L != peek) {
            this.lastPosition = peek;
        }

        return true;
    }
}
