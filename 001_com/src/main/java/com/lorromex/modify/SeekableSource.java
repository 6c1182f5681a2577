/*
 * Chunk opener whose seekTo reads one frame from the ScreenReader's source and stores it in
 * current. Cursors from openChunk then hand out that one frame. seekTo must run before a cursor
 * can return anything, and all cursors from one opener share and consume the same stored frame.
 */
package com.lorromex.modify;

import com.lorromex.FrameReader;
import com.lorromex.FrameSource2;
import com.lorromex.SeekableChunkOpener;
import com.lorromex.TimedValue;

class SeekableSource implements SeekableChunkOpener {

    final ScreenReader owner;
    TimedValue current;

    SeekableSource(ScreenReader owner) {
        this.owner = owner;
        this.current = null;
    }

    @Override
    public void seekTo(long posMS) {
        // A startMS of -1 means no limit; otherwise the seek is clamped to just before startMS,
        // e.g. startMS 5000 with posMS 8000 reads at 4999.
        if (owner.startMS == -1) {
            current = FrameReader.readOnce((FrameSource2) owner.source.valueAt(posMS));
        }
        else {
            current = FrameReader.readOnce((FrameSource2) owner.source.valueAt(Math.min(posMS, owner.startMS - 1)));
        }
    }

    @Override
    public FrameSource2 openChunk(String id, long posMS) {
        // The chunk id is ignored; the cursor reports posMS as its timestamp.
        return new SeekableSourceCursor(this, posMS);
    }
}
