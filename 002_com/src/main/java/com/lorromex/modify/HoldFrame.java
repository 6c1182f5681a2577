/*
 * Serializable snapshot of one media frame. The constructor reads the frame's image and time while
 * both best zoom settings are forced on. setImage then stores the size and a packed pixel array.
 * The image field is transient, so after deserialization getImage rebuilds it lazily from rgb and
 * size.
 */
package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.common.ImageUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.Serializable;

public class HoldFrame implements Serializable {
    private static final long serialVersionUID = 1;

    long positionMS;
    Dimension size;
    int[] rgb;

    private transient BufferedImage image;

    public HoldFrame(MediaFrame frame) {
        // clearInner is called on lazily zoomed frames before their image is read.
        if (frame instanceof LazyZoomedFrame) {
            ((LazyZoomedFrame) frame).clearInner();
        }
        // Grab the image with both best zoom settings forced on, then restore them.
        boolean resize = BestZoomSettings.isBestZoomResize(), option = BestZoomSettings.isBestZoomOption();
        BestZoomSettings.setBestZoomResize(true);
        BestZoomSettings.setBestZoomOption(true);
        this.image = (BufferedImage) frame.getImage();
        this.positionMS = frame.getTime();
        setImage(image);
        BestZoomSettings.setBestZoomResize(resize);
        BestZoomSettings.setBestZoomOption(option);
    }

    public void setImage(BufferedImage img) {
        // A null image leaves size, rgb and the cached image as they were.
        if (img == null) {
            return;
        }

        size = new Dimension(img.getWidth(), img.getHeight());
        int[] newRgb = ImageUtils.toRgb(img);
        rgb = newRgb;
        image = img;
    }

    public BufferedImage getImage() {
        if (image == null) {
            // Rebuilt at most once and cached, until setImage replaces it.
            image = ImageUtils.fromRgb(rgb, size);
        }
        return image;
    }
}
