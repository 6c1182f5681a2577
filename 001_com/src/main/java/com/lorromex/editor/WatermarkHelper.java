/*
 * Supplies watermark settings from display properties that were set beforehand. It reports whether
 * the watermark should always show unless suppressed, and returns the watermark image, optionally
 * centered in a transparent frame of a given size. The lookups read displayProperties, so it must
 * be set first.
 */
package com.lorromex.editor;

import com.lorromex.common.ImageUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class WatermarkHelper {
    private static boolean suppressed;
    private static EditorDisplayProperties displayProperties;

    public static void setDisplayProperties(EditorDisplayProperties properties) {
        displayProperties = properties;
    }

    public static void setSuppressed(boolean value) {
        suppressed = value;
    }

    public static boolean shouldAlwaysShowWatermark() {
        return !suppressed && displayProperties.getBoolean("wm", "always", Boolean.valueOf(false));
    }

    public static Image getCenteredWatermark(Dimension size) {
        boolean center = displayProperties.getBoolean("wm", "center", Boolean.valueOf(false));
        Image watermark = displayProperties.getImageResource("wm", "image");
        if(watermark != null && center) {
            int margin = 100;
            // Type 2 is TYPE_INT_ARGB, so areas outside the watermark stay transparent.
            BufferedImage result = new BufferedImage(size.width, size.height, 2);
            // Fit the watermark inside the frame, leaving the margin on every side.
            Rectangle bounds = ImageUtils.computeFitSimple(watermark.getWidth(null), watermark.getHeight(null), size.width - margin * 2, size.height - margin * 2, true).bounds;
            Graphics2D graphics = (Graphics2D)result.getGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // For example, a 1920x1080 frame leaves a 1720x880 fitting area, and the fitted bounds
            // are offset by the 100-pixel margin back into the full frame.
            graphics.drawImage(watermark, bounds.x + margin, bounds.y + margin, bounds.width, bounds.height, null);
            return result;
        } else {
            // Without centering, or with no image, the unscaled image or null is returned.
            return watermark;
        }
    }
}
