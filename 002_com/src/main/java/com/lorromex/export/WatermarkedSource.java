/*
 * Decorates a frame source by drawing a watermark onto each frame's image, unless watermarking is
 * disabled for all instances through the static flag. Text set through setWatermarkText replaces
 * the default watermark for instances built afterwards.
 */
package com.lorromex.export;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class WatermarkedSource implements FrameSource2
{
    private FrameSource2 source;
    private Watermark watermark = new Watermark();

    /**
     * Static, so one call affects every instance, including ones already built.
     */
    private static boolean disabled = false;
    private static String watermarkText = null;

    /* Allows caller to strip the watermark system-wide. */
    public static void setDisabled(boolean value)
    {
        disabled = value;
    }
    
    public static void setWatermarkText(String value)
    {
        watermarkText = value;
    }

    public WatermarkedSource(FrameSource2 source)
    {
        this.source = source;

        // The text is read only here, so changing it later leaves this instance's watermark as it
        // is.
        if (watermarkText != null)
            watermark = new Watermark(watermarkText);
    }

    public MediaFrame nextFrame()
    {
        MediaFrame frame = source.nextFrame();

        // A null frame passes through, so the end of the source still reaches the caller.
        if (frame == null || disabled)
            return frame;

        // The image must be a BufferedImage. The watermark is drawn into it in place, and the
        // image is returned with the original frame time.
        BufferedImage img = (BufferedImage)frame.getImage();
        Graphics2D gfx = (Graphics2D)img.getGraphics();

        watermark.draw(gfx, new Dimension(img.getWidth(), img.getHeight()));

        gfx.dispose();
        return new TimedImage(img, frame.getTime());
    }

    public long getNextTime()
    {
        return source.getNextTime();
    }

    public void close()
    {
        source.close();
    }
}
