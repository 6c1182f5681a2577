/*
 * Frame source decorator that keeps each frame's timestamp but replaces its picture with a cached
 * placeholder. The placeholder is a frame-sized image filled with a configured colour, with a
 * centred message fitted to the width and an optional border. It is built from the video's
 * properties on the first frame that has an image, and rebuilt only when the frame size changes;
 * later frames reuse it. Timestamp peeks and close go straight to the wrapped source.
 */
package com.lorromex.edit.tools;

import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.TextMetrics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

class PreviewFrameDecorator implements FrameSource2 {
    final FrameSource2 source;
    final ReplaceVideoScreenWrapper owner;

    /**
     * Placeholder shared by all returned frames; its size is checked against each incoming frame
     * to decide on a rebuild.
     */
    BufferedImage previewImage;

    PreviewFrameDecorator(ReplaceVideoScreenWrapper owner, FrameSource2 source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public long peekTimestamp() {
        return source.peekTimestamp();
    }

    @Override
    public TimedValue nextFrame() {
        final TimedValue frame = source.nextFrame();
        // A null frame or a frame with no value is returned as is, and no placeholder is built.
        if (frame == null || frame.getValue() == null) {
            return frame;
        }

        // Create the preview image if needed
        if (previewImage == null ||
            previewImage.getWidth() != ((BufferedImage)frame.getValue()).getWidth() ||
            previewImage.getHeight() != ((BufferedImage)frame.getValue()).getHeight())
        {
            // The copy supplies an image of the frame's size to draw on; the fill below paints
            // over it with the preview colour.
            final BufferedImage image = ImageUtils.copyImage(((BufferedImage)frame.getValue()));
            final Graphics2D g = image.createGraphics();

            g.setColor(owner.owner.video.properties.getColor(
                    owner.owner.video.name, "preview.color"));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());

            // Double quotes are stripped from the configured text before it is drawn.
            final String message = owner.owner.video.properties.getText(
                    owner.owner.video.name, "preview.text").replace("\"", "");
            final Font font = owner.owner.video.properties.getFont(owner.owner.video.name +
                    ".preview.text");
            final Color fontColor = owner.owner.video.properties.getColor(
                    owner.owner.video.name, "preview.text.color");
            // fitFont yields a font with the message's measured width and height, sized against
            // the image width.
            final TextMetrics metrics = FormUtils.fitFont(
                    font, image.getWidth(), message);

            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setFont(metrics.font);
            g.setColor(fontColor);
            // The text is centred horizontally; y is a baseline, so adding the height to the top
            // offset centres the block vertically. For example, an image 480 high with text 40
            // high gives a baseline at 260.
            g.drawString(
                    message, (image.getWidth() - metrics.width) / 2,
                    (image.getHeight() - metrics.height) / 2 + metrics.height);

            // The stroke width defaults to 0, and then no border is drawn.
            final int strokeWidth = owner.owner.video.properties.getInt(
                    owner.owner.video.name, "preview.stroke.width", 0);
            final Color strokeColor = owner.owner.video.properties.getColor(
                    owner.owner.video.name, "preview.stroke.color");
            if (strokeWidth > 0) {
                g.setColor(strokeColor);
                g.setStroke(new BasicStroke(strokeWidth));
                // The rectangle starts half a stroke in. For example, with an image width of 640
                // and a stroke of 4, it starts at x 2 and is 634 wide.
                g.drawRect(strokeWidth / 2, strokeWidth / 2,
                           image.getWidth() - strokeWidth - strokeWidth / 2,
                           image.getHeight() - strokeWidth - strokeWidth / 2);
            }

            previewImage = image;
        }
        // A new TimedImage is made for each call, but all of them point at the same placeholder
        // image with the source frame's time.
        return new TimedImage(previewImage, frame.getTime());
    }

    @Override
    public void close() {
        source.close();
    }
}
