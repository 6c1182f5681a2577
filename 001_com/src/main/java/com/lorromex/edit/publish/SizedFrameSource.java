/*
 * Wraps a timed frame source so that each frame carries the owner's captions. For each requested
 * time, the inner frame is read and passed to a MarkOverlayReader, together with a size 82 pixels
 * taller than the edit's video and the edit's duration.
 */
package com.lorromex.edit.publish;

import com.lorromex.FrameSource2;
import com.lorromex.MarkOverlayReader;
import com.lorromex.TimedValueSource;
import com.lorromex.edit.EditController;

import java.awt.Dimension;

/** A FrameSource that loads captions */
class SizedFrameSource implements TimedValueSource
{
    final EditController editSource;
    final TimedValueSource frameSource;
    final PublishTask2 owner;

    SizedFrameSource(final PublishTask2 owner, EditController editSource, TimedValueSource frameSource)
    {
        this.owner = owner;
        this.editSource = editSource;
        this.frameSource = frameSource;
    }

    public FrameSource2 loadPreview(long absolutePosition)
    {
        // Copying the size keeps the controller's own Dimension unchanged when the height is
        // increased. A 1280x720 video gives 1280x802.
        Dimension dim = new Dimension(editSource.getVideoSize());
        dim.height += 82;

        // The inner source must return a FrameSource2 for this time, or the cast throws.
        final FrameSource2 inner = (FrameSource2) frameSource.valueAt(absolutePosition);
        return new MarkOverlayReader(inner, owner.captions, false, dim, editSource.getDuration());
    }

    @Override
    public Object valueAt(long l)
    {
        return loadPreview(l);
    }
}
