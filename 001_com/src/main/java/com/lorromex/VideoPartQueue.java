/*
 * Part queue for video. For each part it opens a frame reader at the part's offset, limits it to
 * the part's end, resamples at the app frame rate, and writes the frames to the part file through
 * a FileVideoFrameSink.
 */
package com.lorromex;

import com.lorromex.cloud.QueueVideoFileParts;
import com.lorromex.common.AppConstants;
import com.lorromex.common.TempPaths;
import com.lorromex.common.TmpDir;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.SortedSet;

/**
 * Writes each video part of a file to its own output file.
 */
class VideoPartQueue extends QueueVideoFileParts {
    final DurationCachingFactory owner;
    final TmpDir tmpDir;
    final String fileName;

    VideoPartQueue( DurationCachingFactory owner, TmpDir dir, String fileName, boolean isVisibleMessage, SortedSet parts, long durationMs, List msgs,
                    TmpDir tmpDir, String fileName1) {
        super( dir, fileName, isVisibleMessage, parts, durationMs, msgs );
        this.owner = owner;
        this.tmpDir = tmpDir;
        this.fileName = fileName1;
    }


    @Override
    protected void onPart(String partMp4, long offsetMs, long durationMs) {
        // Both settings are static, so they also apply to any other use of these classes after
        // this point.
        ImageReaderRGB.setInsertMoreType( ImageReaderRGB.InsertMoreType.mp4);
        VideoPlaybackTranscodeService.setBypassOptimization( true );
        SizedFrameReader fr = FrameReaderFactory.openReader( tmpDir, fileName, offsetMs );
        // The reader is limited to offsetMs plus durationMs, the same end used by the write loop
        // below.
        LimitedFrameSource fhm = new LimitedFrameSource( fr, offsetMs+ durationMs );
        FrameSource2 sampler = new FrameSampler( fhm, offsetMs, AppConstants.frameRate,durationMs );
        FrameSink sink = new FileVideoFrameSink( TempPaths.getDir(), partMp4, AppConstants.frameRate );
        TimedValue tr;
        try {
            try {
                tr = null;
                // With offset 10000 and duration 5000, frames before 15000 are written. The first
                // frame at 15000 or later is dropped and ends the loop, as does a null frame.
                do {
                    if ( ( tr = sampler.nextFrame() ) == null )
                        break;
                    if ( tr.getTime() < offsetMs + durationMs )
                        sink.writeFrame( tr instanceof TimedImage ? ( TimedImage ) tr
                                : new TimedImage( ( BufferedImage ) tr.getValue(),
                                                  tr.getTime() ) );
                } while ( tr.getTime() < offsetMs + durationMs );
            }
            finally {
                // The sampler is closed before the sink is finished, and the sink is finished even
                // if reading throws.
                sampler.close();
            }
        }
        finally {
            sink.finish();
        }
    }
}
