/*
 * Draws a slider onto its tool item. The track fill image is clipped to the width up to the handle
 * position. The handle image is then drawn at that position, chosen from the normal, toggled and
 * hovered variants, and either centred on it or left-aligned depending on the centered flag.
 */
package com.lorromex.edit;

import com.lorromex.display.ItemDecorator;
import com.lorromex.display.ToolItem;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;

final class SliderPainter
        implements ItemDecorator {
    final SliderModel slider;
    final int origin;
    final float scale;
    final int handleWidth;
    final int trackOffset;
    final Image trackFill;
    final Image track;
    final Image toggleImage;
    final ToolItem host;
    final Image hoverImage;
    final boolean centered;

    SliderPainter(SliderModel slider,
                  int origin,
                  float scale,
                  int handleWidth,
                  int trackOffset,
                  Image trackFill,
                  Image track,
                  Image toggleImage,
                  ToolItem host,
                  Image hoverImage,
                  boolean centered) {
        this.slider = slider;
        this.origin = origin;
        this.scale = scale;
        this.handleWidth = handleWidth;
        this.trackOffset = trackOffset;
        this.trackFill = trackFill;
        this.track = track;
        this.toggleImage = toggleImage;
        this.host = host;
        this.hoverImage = hoverImage;
        this.centered = centered;
    }


    @Override
    public void decorate(ToolItem item, Graphics g) {
        int value = slider.getValue();
        // Handle position in pixels is the value's offset from origin times pixels per value, plus
        // half the handle width and the track offset; origin 0, scale 2.0, value 30, handleWidth
        // 20 and trackOffset 5 give 60 + 10 + 5 = 75.
        int x = (int) ((value - origin) * scale) + (handleWidth / 2) + trackOffset;

        if (trackFill != null) {
            Shape c = g.getClip();

            // Only the part of the fill left of x is drawn; the previous clip is restored
            // afterwards so later painting on g is not cut off.
            g.setClip(0, 0, x, trackFill.getHeight(null));
            g.drawImage(trackFill, 0, 0, null);
            g.setClip(c);
        }

        Image p = track;

        if (toggleImage != null && host.getToggled()) {
            p = toggleImage;
        }

        // Hover is checked after toggle, so a hovered item shows the hover image even when it is
        // toggled.
        if (hoverImage != null && host.getHovered()) {
            p = hoverImage;
        }

        int x2;

        if (centered) {
            x2 = p.getWidth(null) / 2;
        } else {
            x2 = 0;
        }

        // The same position as x, minus half the image width when centered, so the image's middle
        // lands on the handle position.
        g.drawImage(p,
                (int) ((value - origin) * scale) - x2 + (handleWidth / 2) + trackOffset,
                0,
                null);
    }
}
