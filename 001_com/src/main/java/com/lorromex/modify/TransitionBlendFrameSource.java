/*
 * Blends the first frame of another clip over the main frames for a transition. Each open opens
 * the main source at the position, takes a copy of the overlay clip's first frame, and closes that
 * clip. It then returns the main frames through an ImageOverlaySource whose renderer starts at the
 * given elapsed time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.ImageOverlaySource;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.common.ImageUtils;

import java.awt.image.BufferedImage;

class TransitionBlendFrameSource implements TimedValueSource {
    final ModSelectedTransition owner;

    final TimedValueSource source;

    final TimedValueSource overlaySource;

    final TransitionSettings settings;

    TransitionBlendFrameSource(ModSelectedTransition owner, TimedValueSource source, TimedValueSource overlaySource, TransitionSettings settings) {
        this.owner = owner;
        this.source = source;
        this.overlaySource = overlaySource;
        this.settings = settings;
    }

    public FrameSource2 create(long position) {
        FrameSource2 source = (FrameSource2) this.source.open(position);
        FrameSource2 clipToOverlay = (FrameSource2) this.overlaySource.open(0);
        TimedValue overlayFrame = clipToOverlay.nextFrame();
        clipToOverlay.close();
        if (overlayFrame != null) {
            // The image goes through ImageUtils.copyImage because the clip it came from was closed
            // just above.
            TransitionFrameRenderer renderer = new TransitionFrameRenderer(this.settings, ImageUtils.copyImage((BufferedImage) overlayFrame.getValue()));
            renderer.setElapsedMS(position);
            return new ImageOverlaySource(source, renderer);
        }
        // With no first frame, the main source that was already opened is closed before throwing,
        // so it is not left open.
        source.close();
        throw new IllegalStateException("Failed to get first frame for transition.");
    }

    @Override
    public Object open(long position) {
        return create(position);
    }
}
