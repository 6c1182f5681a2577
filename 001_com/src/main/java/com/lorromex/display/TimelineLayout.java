/*
 * Lays out the timeline bar's tool items left to right and supplies the bar image from the
 * player's control capture. Each item's mouse listener is a TimelineMouseAdapter.
 */
package com.lorromex.display;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.event.MouseInputAdapter;

class TimelineLayout extends ImageItemService {
    final ScreencastPlayer model;

    TimelineLayout(ScreencastPlayer player) {
        this.model = player;
    }

    @Override
    public BufferedImage getImage() {
        return model.captureControlsImage();
    }

    @Override
    protected void layoutItems() {
        // Items start right of the bar's left cap image, or at x 0 when there is none.
        int leftPadding = model.timelineBar.getLeftImage() != null ? model.timelineBar.getLeftImage().getWidth() : 0;
        int spacingIndex = 0;
        for (ToolItem item : (Iterable<ToolItem>) getItems()) {
            int top = 0;
            if (model.timelineBar.hasCenter()) {
                // Only a bar with a center part centers items vertically; otherwise items sit at
                // the top.
                top = (model.timelineBar.getSize().height - item.getSize3().height) / 2;
            }
            item.updateBounds(new Rectangle(new Point(leftPadding, top), item.getSize3()));
            // itemSpacings needs one entry per item, in the same order as the items. For example,
            // widths 40 and 60 with spacings 5 and 5 place the items at x 0 and 45.
            leftPadding += item.getSize3().width + ((Integer) model.itemSpacings.get(spacingIndex++));
        }
    }

    @Override
    protected MouseInputAdapter createMouseListener(ToolItem control) {
        return new TimelineMouseAdapter(this, control, this);
    }
}
