/*
 * Forwards a capture reader for export. It wraps the frame reader so captions can be overlaid,
 * wraps the scaled reader in a pass-through, and reports a greater height when a caption file is
 * set.
 */
package com.lorromex.export;

import com.lorromex.CaptureReader;
import com.lorromex.ForwardingFrameSource;
import com.lorromex.TimedLookup;

import java.awt.Dimension;

/* Additional processing of raw video needed only for exports,
 * currently the caption overlay.
 */
class ExportPipeline extends ForwardingFrameSource
{
    final VideoExporter exporter;

    ExportPipeline(VideoExporter exporter, CaptureReader from)
    {
        super(from);
        this.exporter = exporter;
    }

    @Override
    public TimedLookup getFrameReader()
    {
        TimedLookup lookup = super.getFrameReader();
        return new CaptionedTrack(this, lookup);
    }

    @Override
    public TimedLookup getScaledReader()
    {
        TimedLookup lookup = super.getScaledReader();
        return new PassthroughTrack(this, lookup);
    }

    @Override
    public Dimension getSize()
    {
        // Copies the base size so the added height does not change the Dimension the base reader
        // returned; 1280x720 with captions becomes 1280x798.
        Dimension size = new Dimension(super.getSize());

        if (exporter.captionFile == null)
            return size;

        // Extra height for the captions.
        size.height += 78;
        return size;
    }
}
