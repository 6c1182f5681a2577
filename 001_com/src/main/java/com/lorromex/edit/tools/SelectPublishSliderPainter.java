/*
 * Render source that paints the publish selection slider from the geometry given to configure. The
 * preview is a translucent white bar spanning startX to endX, with a pair of thin black grip lines
 * near each edge. Each pair is drawn unless its edge is hidden. The image and thumbnail are blank
 * transparent images sized from startX and from endX2 minus endX plus 10. The width is reported as
 * negative, the height as zero, and seeking and ready both answer false.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.FrameRenderSource;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

class SelectPublishSliderPainter implements FrameRenderSource {
    int startX, endX, endX2, height;
    boolean leftEdgeHidden;
    boolean rightEdgeHidden;
    final SelectPublish publish;
    /**
     * Vertical gap left above and below the white bar.
     */
    int inset;
    float opacity;

    SelectPublishSliderPainter(SelectPublish publish) {
        this.publish = publish;

        inset = 1;
        opacity = 0.8f;
    }

    @Override
    public void configure(
            int startX, int endX, int endX2, int height, float opacity,
            long origDuration, boolean leftEdgeHidden, boolean rightEdgeHidden)
    {
        this.startX = startX;
        this.endX = endX;
        this.endX2 = endX2;
        this.height = height;
        this.leftEdgeHidden = leftEdgeHidden;
        this.rightEdgeHidden = rightEdgeHidden;
    }

    @Override
    public Image getImage() {
        // Math.max keeps the width at least 1, since BufferedImage rejects sizes of zero or below;
        // the height must still be positive.
        return new BufferedImage(Math.max(1, startX), height, BufferedImage.TYPE_INT_ARGB);
    }

    @Override
    public Image getThumbnail() {
        return new BufferedImage(Math.max(1, endX2 - endX + 10), height, BufferedImage.TYPE_INT_ARGB);
    }

    @Override
    public Image getPreview() {
        // For example, a startX of 40 and an endX of 200 give a slider 160 wide; if endX is not
        // past startX, it is 1 wide.
        BufferedImage slider = new BufferedImage(Math.max(1, endX - startX), height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = slider.createGraphics();

        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
        g.setColor(Color.WHITE);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // With a height of 30 and an inset of 1, the bar starts at y 1 and is 28 high.
        g.fillRect(0, inset, slider.getWidth(), slider.getHeight() - inset * 2);

        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
        g.setColor(Color.BLACK);
        if (!leftEdgeHidden) {
            // Left grips are 1-pixel lines at x 5 and 7, starting 5 below the bar top and 10
            // shorter than the bar.
            g.fillRoundRect(5, inset + 5, 1, slider.getHeight() - inset * 2 - 10, 1, 1);
            g.fillRoundRect(7, inset + 5, 1, slider.getHeight() - inset * 2 - 10, 1, 1);
        }
        if (!rightEdgeHidden) {
            // Right grips sit at the width minus 8 and minus 10, for example at x 152 and 150 on a
            // slider 160 wide.
            g.fillRoundRect(slider.getWidth() - 8, inset + 5, 1, slider.getHeight() - inset * 2 - 10, 1, 1);
            g.fillRoundRect(slider.getWidth() - 10, inset + 5, 1, slider.getHeight() - inset * 2 - 10, 1, 1);
        }
        g.dispose();

        return slider;
    }

    @Override
    public int getWidth() {
        // This is the negative of the width used by getImage, with the same minimum of 1.
        return -Math.max(1, startX);
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public Rectangle getBounds(int timeOffset) {
        // A hit box 10 wide that starts one pixel left of the time offset, so it covers offset-1
        // to offset+9.
        return new Rectangle(timeOffset - 1, 0, 10, height);
    }

    @Override
    public Rectangle getSegmentBounds(int timeOffset) {
        // The segment box starts nine pixels left, so it covers offset-9 to offset+1.
        return new Rectangle(timeOffset - 9, 0, 10, height);
    }

    @Override
    public boolean isSeeking() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
