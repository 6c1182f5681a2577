/*
 * Turns clicks and drags on the zoom scale slider into a zoom level, since both performAction and
 * handleMouse call applyZoomScale. That method maps the pointer's x position across the usable
 * track to a scale between the zoomer's minimum and maximum, and snaps near the 100% marker or the
 * track end. It then applies the scale, writes the number into every ZoomScaleValue item and seeks
 * to the current start time.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import com.lorromex.common.Logger3;

class ZoomScaleHandler extends PassThroughItemHandler {
    final ScreencastPlayer owner;
    final ToolItem button;
    final int padding;
    final int thumbWidth;
    final BufferedImage startImage;

    ZoomScaleHandler(ScreencastPlayer player, ToolItem item, int padding, int thumbWidth, BufferedImage startImage) {
        this.owner = player;
        this.button = item;
        this.padding = padding;
        this.thumbWidth = thumbWidth;
        this.startImage = startImage;
    }

    @Override
	public boolean performAction(@SuppressWarnings("unused") ToolItem item,@SuppressWarnings("unused") InputEvent e) {
        applyZoomScale();
        return true;
    }

    @Override
	public boolean handleMouse(@SuppressWarnings("unused") ToolItem item,
                               @SuppressWarnings("unused") MouseEvent g2) {
        applyZoomScale();

        return true;
    }

    private void applyZoomScale() {
        int min = this.owner.zoomer.getMinScale();
        int max = this.owner.zoomer.getMaxScale();
        int difference = max - min;
        // x is measured from half the padding, the same offset ScaleRulerPainter adds when
        // drawing.
        int x =
            this.button.getPointerPosition().x -
                padding / 2;
        // tw is the same usable track width that ScaleRulerPainter uses: the item width minus half
        // the padding and half the thumb width.
        int tw = this.button.getSize3().width - padding / 2 - thumbWidth / 2;
        float slidePerPercent = 1.0f * tw / difference;
        // Maps the pointer to a scale and clamps it into min..max, e.g. difference 200, tw 200, x
        // 100 gives min + 100. A tw of zero throws ArithmeticException.
        int set = Math.max(Math.min(min + difference * x / tw, max), min);

        // defx repeats ScaleRulerPainter's 100% marker position, including the half-image shift;
        // for example, min 50, 1.0 pixels per unit, a 10-pixel image and padding 20 give defx 55,
        // so any x from 54 to 56 snaps.
        int defx =
            (int)((100 - min) *
                slidePerPercent) - this.startImage.getWidth() / 2 + padding / 2;

        // Snap to 100% or to the maximum when the pointer is close enough.
        if (Math.abs(x - defx) <= 1) {
            // The 100% snap is tested first, so it wins when the pointer is within a pixel of both
            // points.
            set = 100;
        } else if(Math.abs(x - tw) <= 1) {
            set = max;
        }

        Logger3.debug("Setting scale: " + set + "(min: " +
            min + " max: " + max + ")");

        this.owner.zoomer.setScale(set);

        java.util.List<ToolItem> components =
            this.owner.itemLayout.getItems();
        for (Iterator<ToolItem> iter = components.iterator(); iter.hasNext();) {
            ToolItem item = iter.next();

            // Every item of type ZoomScaleValue gets the new scale as its text, not only the first
            // one.
            if (item.getType().equals("ZoomScaleValue")) {
                item.setText(new String[] { String.valueOf(set) });
            }
        }

        // A seek to the unchanged start time follows every scale change, even when the scale
        // stayed the same.
        this.owner.playbackListener.onSeek(this.owner.startTime,false);
    }
}
