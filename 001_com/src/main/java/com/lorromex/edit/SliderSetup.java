/*
 * Wires a ToolItem up as a slider. It reads the item's edge images, the track and handle images,
 * the margins and the centering flag from the display. From these it derives the usable track
 * width and the pixels per value. It then installs a key handler, a painter, and one mouse handler
 * that serves as both the item's action and its mouse handler. All three share one SliderModel, so
 * the painter shows changes made by keys or the mouse.
 */
package com.lorromex.edit;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ToolItem;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class SliderSetup {
    static void setupSlider(ToolItem item,
                            ScreencastFrameDisplay frameDisplay,
                            int min,
                            int max,
                            int incrementAmount,
                            final SliderModel slider) {
        item.setHandled(true);

        final Image leftImage = item.getImages().getLeftImage();
        final Image rightImage = item.getImages().getRightImage();

        final BufferedImage trackFillImage = frameDisplay.getImageResource(
                item.getName(), "track.fill");

        final BufferedImage trackImage = frameDisplay.getImageResource(
                item.getName(), "slider");

        final BufferedImage activeTrackImage = frameDisplay.getImageResource(
                item.getName(), "slider.toggle");

        final BufferedImage activeSliderHoverImage = frameDisplay.getImageResource(
                item.getName(), "slider.hover");

        // A missing edge image counts as zero width; only half of each edge image is taken out of
        // the usable width.
        int leftWidth = leftImage != null ? leftImage.getWidth(null) : 0;
        int rightWidth = rightImage != null ? rightImage.getWidth(null) : 0;
        int leftMargin = frameDisplay.getInt(item.getName(), "margin.left", 0);
        int rightMargin = frameDisplay.getInt(item.getName(), "margin.right", 0);

        boolean centeredSliderImage = frameDisplay.getBoolean(item.getName(), "slider.centered", true);

        int valueRange = max - min;
        // An item 220 wide with left and right images 20 wide and margins of 5 each leaves 220 -
        // 10 - 10 - 10 = 190 pixels of track.
        int availableWidth = item.getSize3().width - (leftWidth / 2) - (rightWidth / 2) - (leftMargin + rightMargin);

        // Holds pixels per value unit, which the painter multiplies by value offsets; 190 pixels
        // over a range of 0 to 100 give 1.9, and max must exceed min for a finite result.
        float valuePerPixel = 1.0f * availableWidth / valueRange;

        SliderKeyHandler keyListener = new SliderKeyHandler(incrementAmount, slider, min, max);

        item.setKeyListener(keyListener);
        // The left image width goes in as the handle width and the left margin as the track
        // offset, matching the amounts the mouse handler subtracts.
        item.setDecorator(
                new SliderPainter(
                        slider,
                        min,
                        valuePerPixel,
                        leftWidth,
                        leftMargin,
                        trackFillImage,
                        trackImage,
                        activeTrackImage,
                        item,
                        activeSliderHoverImage,
                        centeredSliderImage));

        // Maps pixels back using availableWidth and valueRange, the inverse of the painter's
        // scale.
        SliderMouseHandler tempMouseHandler = new SliderMouseHandler(
                leftWidth,
                leftMargin,
                availableWidth,
                min,
                valueRange,
                slider,
                frameDisplay,
                item);

        item.setAction(tempMouseHandler);
        item.setMouseHandler(tempMouseHandler);
    }
}
