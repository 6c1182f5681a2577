/*
 * Frame reader that steps a 10x10 transparent image from startMs to endMs at the app frame rate
 * instead of decoding video; FrameReaderFactory returns it while watch readers are active. On
 * close it records the covered span with WatchReaders under the cache factory key, using the watch
 * position taken at construction.
 */
package com.lorromex;

import com.lorromex.cloud.ReaderKey;
import com.lorromex.cloud.WatchReaders;
import com.lorromex.common.AppConstants;
import com.lorromex.common.SpanHolder;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

final class BlankFrameReader implements SizedFrameReader {
    final long startMs;
    final long endMs;
    final String fileName;
    private long watchStartMs;
    private long watchPosMs;
    private boolean finished;
    private BufferedImage blankImage;

    BlankFrameReader( long startMs, long endMs, String fileName ) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.fileName = fileName;
        this.watchStartMs = WatchReaders.getOverallPos();
        this.watchPosMs = startMs;
        finished = false;
        blankImage = new BufferedImage( 10, 10, BufferedImage.TYPE_INT_ARGB ); // 10x10 argb
    }

    @Override
    public TimedValue nextFrame() {
        // At least one frame is always returned. If startMs is at or past endMs, the first step
        // clamps to endMs and ends the reader.
        if ( finished ) {
            return null;
        }

        TimedImage image = new TimedImage( blankImage, watchPosMs );
        // The step uses integer division, so 30 fps gives 33 ms. With a start of 0 and an end of
        // 100, frames come at 0, 33, 66 and 99; the next step clamps to 100 and ends the reader,
        // so no frame is returned at 100.
        watchPosMs = Math.min( endMs, watchPosMs + 1000 / AppConstants.frameRate );
        if ( watchPosMs == endMs ) {
            finished = true;
        }

        return image;
    }

    @Override
    public long peekTimestamp() {
        // -1 tells callers that no frames remain.
        return finished ? -1 : watchPosMs;
    }

    @Override
    public void close() {
        // The span runs from startMs to the last advanced position, which is endMs once the reader
        // has finished.
        WatchReaders.recordSpan( new ReaderKey( fileName, FrameReaderFactory.cacheFactory ),
                                 watchStartMs,
                                 new SpanHolder( startMs,
                                                 watchPosMs - startMs ) );
    }

    @Override
    public Dimension getSize() {
        return new Dimension( blankImage.getWidth(), blankImage.getHeight() );
    }
}
