/*
 * Paints the player's timeline strip: the played-progress fill, minute ticks with labels, user
 * marks as point images or stretched ranges, a zoom overlay, a seek bracket and the playhead.
 * Times map to pixels by (time - zoomStartMs) * chartSize / zoomRangeMs + originX. Besides
 * drawing, paint writes state back into the PlayerControlsController: selectedMark, armed,
 * audioMuted, counter, zoomOverrides, selectedIndex, clipBounds and isDragging. PlayerKeyHandler
 * reads selectedMark, armed and audioMuted, so those values hold for the last paint.
 */
package com.lorromex.display;

import com.lorromex.common.MarkPositions;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

class PositionBarRenderer implements ItemPainter {
    final PlayerControlsController player;
    final Image selectedMarker;
    final Image marker;
    final ButtonItem view;
    /**
     * leftMargin and rightMargin narrow the view's width to the chart width used for every
     * time-to-pixel mapping.
     */
    final int leftMargin;
    final int rightMargin;
    final NinePatchBorder background;
    /**
     * originX shifts every mapped x, so time zoomStartMs lands at this pixel.
     */
    final int originX;
    final NinePatchBorder minorTick;
    final NinePatchBorder majorTick;
    final Font labelFont;
    final Color labelColor;
    final int height;
    final Image playhead;
    final NinePatchBorder seekBracket;
    final Image playheadHover;
    final Image playheadPressed;

    PositionBarRenderer(final PlayerControlsController player, final Image selectedMarker, final Image marker, final ButtonItem view, final int leftMargin, final int rightMargin, final NinePatchBorder background, final int originX, final NinePatchBorder minorTick, final NinePatchBorder majorTick, final Font labelFont, final Color labelColor, final int height, final Image playhead, final NinePatchBorder seekBracket, final Image playheadHover, final Image playheadPressed) {
        this.player = player;
        this.selectedMarker = selectedMarker;
        this.marker = marker;
        this.view = view;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.background = background;
        this.originX = originX;
        this.minorTick = minorTick;
        this.majorTick = majorTick;
        this.labelFont = labelFont;
        this.labelColor = labelColor;
        this.height = height;
        this.playhead = playhead;
        this.seekBracket = seekBracket;
        this.playheadHover = playheadHover;
        this.playheadPressed = playheadPressed;
    }

    /**
     * Picks the image for a point mark. With no playerState, or an empty style name, the built-in
     * marker is used, or selectedMarker when big and set. A null style name hides the mark by
     * returning null. Otherwise the settings image "marker.<style>" under the view's key is used,
     * and its ".selected" variant is preferred when big and present. getStyleName is always passed
     * !audioMuted.
     */
    private Image userMarker(final MarkPositions.Mark mark, final boolean big) {
        if (this.player.playerState == null || this.player.playerState.getStyleName(mark, !this.player.audioMuted) != null && this.player.playerState.getStyleName(mark, !this.player.audioMuted).equals("")) return (big && this.selectedMarker != null) ? this.selectedMarker : this.marker;
        String image = "marker";
        final String styleName = this.player.playerState.getStyleName(mark, !this.player.audioMuted);
        if (styleName == null) return null;
        if (!styleName.equals("")) {
            image = image + "." + styleName;
        }
        Image markerImage = this.player.settings.getImage(this.view.getItemKey(), image);
        if (big) {
            final Image selectedImage = this.player.settings.getImage(this.view.getItemKey(), image + ".selected");
            if (selectedImage != null) {
                markerImage = selectedImage;
            }
        }
        return markerImage;
    }

    /**
     * Does the same lookup for range marks, as a nine-patch border keyed "<itemKey>.marker" plus
     * ".<style>" when the style is not empty. It returns null for no playerState or a null style,
     * and the ".selected" lookup is the only one passing false to getBorder.
     */
    private NinePatchBorder markerSkin(final MarkPositions.Mark mark, final boolean big) {
        String markerKey = "marker";
        if (this.player.playerState == null) return null;
        final String styleName = this.player.playerState.getStyleName(mark, !this.player.audioMuted);
        if (styleName == null) return null;
        if (!styleName.equals("")) {
            markerKey = markerKey + "." + styleName;
        }
        NinePatchBorder skin = this.player.settings.getBorder(this.view.getItemKey() + "." + markerKey, true);
        if (big) {
            final NinePatchBorder selectedSkin = this.player.settings.getBorder(this.view.getItemKey() + "." + markerKey + ".selected", false);
            if (selectedSkin != null) {
                skin = selectedSkin;
            }
        }
        return skin;
    }

    public void paint(final ButtonItem item, final Graphics graphics) {
        final int chartSize = this.view.getSize().width - this.leftMargin - this.rightMargin;
        final long playedTime = this.player.positionMs - this.player.zoomStartMs;
        final long chartLength = this.player.zoomRangeMs;
        // A zero zoom range would divide by zero below, so nothing is painted.
        if (chartLength == 0L) return;
        // A 460 px view with 30 px margins each gives a 400 px chart, and 15000 ms played of a
        // 60000 ms range gives progressSize 100; min caps it at the chart end.
        final int progressSize = Math.min(chartSize, (int)(playedTime * chartSize / chartLength));
        int i = 0;
        while (i < progressSize) {
            // The progress fill is drawn one column per pixel and left out while a seek range is
            // active, that is, while lastMarkedMs is set and holdStartMs is non-zero.
            if (this.player.lastMarkedMs == -1L || this.player.holdStartMs == 0L) {
                graphics.drawImage(this.background.getCenterFill(), i + this.originX, 0, null);
            }
            ++i;
        }
        if (this.minorTick != null || this.majorTick != null) {
            final float pixelsPerMs = chartSize * 1.0f / chartLength;
            int majorTickInterval = 60000;
            final String majorTickText = "m";
            boolean isRender = true;
            // Density is chosen only when zoomDirty is false. Counter resets to 1; a minute
            // narrower than 25 px switches it to 10, so majors fall every ten minutes, and under
            // 50 px keeps 1 but hides minor ticks. When zoomDirty is true, the counter from an
            // earlier paint is kept and minor ticks are drawn.
            if (!this.player.zoomDirty) {
                this.player.counter = 1;
                if (pixelsPerMs * majorTickInterval < 25.0f) {
                    this.player.counter = 10;
                } else if (pixelsPerMs * majorTickInterval < 50.0f) {
                    isRender = false;
                }
            }
            // Minor spacing is a quarter of the major one: 15000 ms, or 150000 ms with counter 10.
            final int minorTickInterval = majorTickInterval * this.player.counter / 4;
            // zoomOverrides is rebuilt on each paint, mapping pixels at and beside each tick to
            // its exact time.
            this.player.zoomOverrides.clear();
            graphics.setFont(this.labelFont);
            graphics.setColor(this.labelColor);
            // The first tick is the next multiple of the minor interval after zoomStartMs: start
            // 20000 with 15000 spacing gives j 10000, i.e. 30000 ms; a start already on a multiple
            // skips that tick and begins one interval later.
            for (long j = minorTickInterval - this.player.zoomStartMs % minorTickInterval; j < chartLength; j += minorTickInterval) {
                final int axPix = (int)(this.originX + chartSize * (j * 1.0f / chartLength));
                // Major ticks fall on multiples of 60000 * counter in absolute time and are
                // labelled in whole minutes with "m", centred on the tick at baseline 16.
                if ((j + this.player.zoomStartMs) % (majorTickInterval * this.player.counter) == 0L) {
                    final int tickTime = (int)((j + this.player.zoomStartMs) / majorTickInterval);
                    final String row = tickTime + majorTickText;
                    graphics.drawString(row, axPix - graphics.getFontMetrics().stringWidth(row) / 2, 16);
                    if (this.majorTick != null) {
                        graphics.drawImage(this.majorTick.getCenterFill(), axPix, 0, null);
                    }
                } else if (isRender) {
                    graphics.drawImage(this.minorTick.getCenterFill(), axPix, 0, null);
                }
                // each tick also answers for its neighbouring pixels
                this.player.zoomOverrides.put(axPix, j + this.player.zoomStartMs);
                this.player.zoomOverrides.put(axPix - 1, j + this.player.zoomStartMs);
                this.player.zoomOverrides.put(axPix + 1, j + this.player.zoomStartMs);
            }
        }
        // selectedMark is recomputed from nothing on each paint.
        this.player.selectedMark = null;
        if (this.player.markPositions != null) {
            for (final MarkPositions.Mark mark : this.player.markPositions.getMarks()) {
                // Marks at time 0 are hidden while overlayShown is set.
                if (mark.startMS == 0L && this.player.overlayShown) continue;
                if (mark.lenMS == 0L) {
                    // A point mark is drawn big only when it sits exactly at the playhead and
                    // armed is set; sitting at the playhead alone makes it selectedMark.
                    final Image markerImage = this.userMarker(mark, mark.startMS == this.player.positionMs && this.player.armed);
                    if (markerImage == null) continue;
                    if (mark.startMS == this.player.positionMs) {
                        this.player.selectedMark = mark;
                    }
                    final int axPix = (int)((mark.startMS - this.player.zoomStartMs) * chartSize / chartLength) + this.originX;
                    // Marks left of pixel 0 are skipped and those past the end are pinned to
                    // chartSize; the image is centred on its x and vertically within height.
                    if (axPix < 0) continue;
                    final int xPos = Math.min(chartSize, axPix);
                    final int yPos = (this.height - markerImage.getHeight(null)) / 2;
                    graphics.drawImage(markerImage, xPos - markerImage.getWidth(null) / 2, yPos, null);
                } else {
                    final NinePatchBorder skin = this.markerSkin(mark, false);
                    if (skin == null) continue;
                    // A range is selected when the playhead is on either end; audioMuted records
                    // whether it is the end, which decides the end PlayerKeyHandler moves and the
                    // style getStyleName is asked for.
                    if (mark.startMS == this.player.positionMs || mark.startMS + mark.lenMS == this.player.positionMs) {
                        this.player.selectedMark = mark;
                        this.player.audioMuted = (mark.startMS + mark.lenMS == this.player.positionMs);
                    }
                    final NinePatchBorder selectedSkin = this.markerSkin(mark, true);
                    // The armed selected skin replaces only the endcap under the playhead; the
                    // fill always comes from the plain skin.
                    final Image leftEndcap = (mark.startMS == this.player.positionMs && this.player.armed) ? selectedSkin.getLeftEdge() : skin.getLeftEdge();
                    final Image rightEndcap = (mark.startMS + mark.lenMS == this.player.positionMs && this.player.armed) ? selectedSkin.getRightEdge() : skin.getRightEdge();
                    final Image center = skin.getCenterFill();
                    final int firstPix = (int)((mark.startMS - this.player.zoomStartMs) * chartSize / chartLength) + this.originX;
                    final int lastPix = (int)((mark.startMS + mark.lenMS - this.player.zoomStartMs) * chartSize / chartLength) + this.originX;
                    // The fill runs between the inner halves of the endcaps, one column per pixel,
                    // clipped to 0 through chartSize + rightMargin.
                    for (int k = firstPix + leftEndcap.getWidth(null) / 2; k < lastPix - rightEndcap.getWidth(null) / 2; ++k) {
                        if (k >= 0 && k <= chartSize + this.rightMargin) {
                            final int yPos2 = (this.height - center.getHeight(null)) / 2;
                            graphics.drawImage(center, k, yPos2, null);
                        }
                    }
                    // Endcaps are centred on the range ends and dropped once they start more than
                    // 3 px left of 0 or end more than 6 px past chartSize + rightMargin.
                    if (firstPix - leftEndcap.getWidth(null) / 2 >= -3) {
                        final int yPos3 = (this.height - leftEndcap.getHeight(null)) / 2;
                        graphics.drawImage(leftEndcap, firstPix - leftEndcap.getWidth(null) / 2, yPos3, null);
                    }
                    if (lastPix + rightEndcap.getWidth(null) / 2 <= chartSize + this.rightMargin + 6) {
                        final int yPos4 = (this.height - rightEndcap.getHeight(null)) / 2;
                        graphics.drawImage(rightEndcap, lastPix - rightEndcap.getWidth(null) / 2, yPos4, null);
                    }
                }
            }
        }
        // With no mark under the playhead, armed is cleared, so the next arrow seek moves no mark.
        if (this.player.selectedMark == null) {
            this.player.armed = false;
        }
        // While zoomed in (range shorter than totalMs) and not playing, the overlay skin is
        // stretched across the chart between its left and right edges.
        if (this.player.overlaySkin != null && this.player.zoomRangeMs != this.player.totalMs && this.player.settings.getState() != State.play) {
            graphics.drawImage(this.player.overlaySkin.getLeftEdge(), 0, 0, null);
            for (int overlayIndex = this.player.overlaySkin.getLeftEdge().getWidth(null); overlayIndex < chartSize + this.player.overlaySkin.getLeftEdge().getWidth(null); ++overlayIndex) {
                graphics.drawImage(this.player.overlaySkin.getCenterFill(), overlayIndex, 0, null);
            }
            graphics.drawImage(this.player.overlaySkin.getRightEdge(), chartSize + this.player.overlaySkin.getLeftEdge().getWidth(null), 0, null);
        }
        // selectedIndex is the playhead's x in the controller's coordinates: progress plus the
        // item's location plus leftMargin.
        this.player.selectedIndex = progressSize + this.player.getItemLocation(item).x + this.leftMargin;
        // After a key seek sets enabled false in pause, the image container is repainted and a
        // small white pointer is drawn at the playhead, 3 px either side and from y -2 to 5.
        if (this.player.imageContainer != null && !this.player.enabled && this.player.settings.getState() == State.pause) {
            this.player.imageContainer.paint(this.player.imageContainer.getGraphics());
            graphics.setColor(Color.WHITE);
            graphics.fillPolygon(new int[] {progressSize + this.leftMargin - 3, progressSize + this.leftMargin, progressSize + this.leftMargin + 3}, new int[] { -2, 5, -2 }, 3);
        }
        if (this.player.settings.getState() != State.capture && this.playhead != null && this.seekBracket != null) {
            // The seek bracket starts at the lower of lastMarkedMs and lastMarkedMs + holdStartMs
            // and spans |holdStartMs| ms. Its left edge is drawn only when it fits right of x 0,
            // and the right edge lands where the fill loop leaves xStart.
            if (this.player.lastMarkedMs != -1L && this.player.holdStartMs != 0L) {
                int xStart = (int)(((this.player.holdStartMs >= 0L) ? this.player.lastMarkedMs : (this.player.lastMarkedMs + this.player.holdStartMs)) * chartSize / chartLength) + this.originX;
                if (xStart > this.seekBracket.getLeftEdge().getWidth(null)) {
                    graphics.drawImage(this.seekBracket.getLeftEdge(), xStart - this.seekBracket.getLeftEdge().getWidth(null), 0, null);
                }
                if (this.player.holdStartMs != 0L) {
                    for (int xEnd = xStart + (int)(Math.abs(this.player.holdStartMs) * chartSize / chartLength); xStart < xEnd; ++xStart) {
                        graphics.drawImage(this.seekBracket.getCenterFill(), xStart, 0, null);
                    }
                }
                graphics.drawImage(this.seekBracket.getRightEdge(), xStart, 0, null);
            }
            // The playhead shows in pause and setup, and while playing only during an active seek
            // range; it is centred on the progress end and bottom-aligned in height.
            if (this.player.settings.getState() == State.pause || this.player.settings.getState() == State.setup || (this.player.settings.getState() == State.play && this.player.lastMarkedMs != -1L && this.player.holdStartMs != 0L)) {
                Image playheadImage = this.playhead;
                int xPos = progressSize + this.originX - this.playhead.getWidth(null) / 2;
                int yPos = this.height - this.playhead.getHeight(null);
                final int imageWidth = this.playhead.getWidth(null);
                final int imageHeight = this.playhead.getHeight(null);
                int srcX = 0;
                int srcY = 0;
                // clipBounds is updated only when the item is hovered, because the assignment sits
                // after the &&; isDragging is true only when the item's location also falls in
                // that playhead box.
                if (item.isHovered() && (this.player.clipBounds = new Rectangle(xPos, yPos, imageWidth, imageHeight)).contains(item.getLocation())) {
                    playheadImage = this.playheadHover;
                    this.player.isDragging = true;
                } else {
                    this.player.isDragging = false;
                }
                // While seeking, the pressed image wins over the hover image.
                if (this.player.isSeeking) {
                    playheadImage = this.playheadPressed;
                }
                graphics.drawImage(playheadImage, xPos, yPos, xPos + imageWidth, yPos + imageHeight, srcX, srcY, srcX + imageWidth, srcY + imageHeight, null);
            }
        }
    }
}
