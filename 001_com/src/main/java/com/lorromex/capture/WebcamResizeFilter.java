/*
 * Scales webcam frames to a requested size and mirrors them when the chroma key filter asks for a
 * horizontal flip. A frame already at the target size goes straight to the mirror step. Otherwise
 * a native resizer and a scratch image of the target size are created on first use and reused, and
 * an ancestor listener is registered on the container at that time.
 */
package com.lorromex.capture;

import com.lorromex.ImageScaler;
import com.lorromex.Native;
import com.lorromex.Native.Resizer;
import com.lorromex.PlayImageContainer;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.image.ChromaKeyImageFilter;

import java.awt.image.BufferedImage;

class WebcamResizeFilter implements ImageScaler
{
    BufferedImage scratchImage;
    Native.Resizer resizer;
    final PlayImageContainer container;
    final CaptureSessionController owner;

    WebcamResizeFilter(CaptureSessionController owner, PlayImageContainer container)
    {
        this.owner = owner;
        this.container = container;
        scratchImage = null;
        resizer = null;
    }

    @Override
    public BufferedImage scale(BufferedImage image, int width, int height)
    {
        if (image.getWidth() == width && image.getHeight() == height)
            return applyChromaKey(image);

        if (resizer == null) {
            Logger3.info((Object) "Setting up native resizer for webcam only playback.");
            resizer = Native.createResizer();
            scratchImage = new BufferedImage(width, height, image.getType());

            container.addAncestorListener(new ResizerAncestorListener(this));
        }

        BufferedImage squished = resizer.resize(image, scratchImage);

        return applyChromaKey(squished);
    }

    private BufferedImage applyChromaKey(BufferedImage input)
    {
        ChromaKeyImageFilter chromaKeyFilter = owner.session.controlFrame.getChromaKeyFilter();
        if (chromaKeyFilter != null && chromaKeyFilter.getFlipHorizontal()) {
            // Mirroring happens in place, so for a frame already at the target size the caller's
            // own image is flipped.
            ImageUtils.mirrorInPlace(input);
        }
        return input;
    }
}
