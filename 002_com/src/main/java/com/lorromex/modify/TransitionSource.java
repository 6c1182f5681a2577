/*
 * Builds a transition frame source. The from-source frames at time l are drawn under a
 * TransitionRenderer whose background is the first frame of the to-source. The to-source is opened
 * at zero, read for exactly one frame and closed. If it has no frame, the from-source is closed
 * too and an IllegalStateException is thrown, so neither source is left open.
 */
package com.lorromex.modify;

import com.lorromex.BufferedFrameSource;
import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.common.ImageUtils;

import java.awt.image.BufferedImage;

class TransitionSource implements TimedLookup {
    final TransitionModifier owner;
    final TextMarker transition;
    final TimedLookup fromSource;
    final TimedLookup toSource;

    TransitionSource(TransitionModifier owner, TimedLookup fromSource, TimedLookup toSource, TextMarker transition) {
        this.owner = owner;
        this.fromSource = fromSource;
        this.toSource = toSource;
        this.transition = transition;
    }

    @Override
    public FrameSource2 valueAt(long l) {
        FrameSource2 src = (FrameSource2) fromSource.valueAt(l);
        FrameSource2 to = (FrameSource2) toSource.valueAt(0L);
        // The frame is read before close, because the source cannot be read once it is closed.
        MediaFrame first = to.nextFrame();
        to.close();
        if(first == null){
            src.close();
            throw new IllegalStateException("Failed to get first frame for transition.");
        }
        final BufferedImage image = (BufferedImage) first.getImage();
        BufferedImage bgImage = ImageUtils.copyImage(image);
        TransitionRenderer overlay = new TransitionRenderer(transition, bgImage);
        // Sets the renderer's progress to the requested offset, so starting part-way in shows the
        // transition part-way done.
        overlay.setElapsed(l);
        return new BufferedFrameSource(src, overlay);
    }
}
