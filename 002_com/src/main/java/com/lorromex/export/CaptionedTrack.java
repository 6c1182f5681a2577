/*
 * Wraps a frame lookup so that, when the exporter has a caption file, each frame comes back inside
 * a MarkOverlay built from that file's mark positions, the pipeline's size and its duration;
 * otherwise the frame is returned unchanged.
 */
package com.lorromex.export;

import com.lorromex.CaptionTrack;
import com.lorromex.FrameSource2;
import com.lorromex.MarkOverlay;
import com.lorromex.TimedLookup;
import com.lorromex.common.Log;

import java.io.IOException;

class CaptionedTrack implements TimedLookup
{
    final TimedLookup track;
    final ExportPipeline pipeline;

    CaptionedTrack(ExportPipeline pipeline, TimedLookup track)
    {
        this.pipeline = pipeline;
        this.track = track;
    }

    @Override
    public FrameSource2 valueAt(long position)
    {
        try
        {
            // The caption file is read again on each valueAt call. An IOException is logged and
            // the plain frame is returned instead.
            if (pipeline.exporter.captionFile != null)
            {
                // The local track shadows the field, so the wrapped lookup is reached through
                // this.track.
                CaptionTrack track = new CaptionTrack(pipeline.exporter.captionFile);
                return new MarkOverlay((FrameSource2)this.track.valueAt(position),
                                       track.getMarkPositions(), false, pipeline.getSize(),
                                       pipeline.getDurationMs());
            }
        }
        catch (IOException ex)
        {
            Log.error("Failed to load captions for name: "+pipeline.exporter.captionFile,ex);
        }

        return (FrameSource2)track.valueAt(position);
    }
}
