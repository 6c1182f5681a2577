/*
 * Paints the PlayerControls trim timeline into a ButtonItem: shaded areas for the trimmed start
 * and end, the played part, the playhead, minute ticks with labels, the item's end markers and a
 * pause marker. Trimmed widths come from a whole-number milliseconds per pixel of the full
 * capture, while the played part and ticks are scaled to the remaining trimmed length. Painting
 * also writes timelineLeft, timelineWidth, playheadX and markPositions back into PlayerControls.
 */
package com.lorromex.display;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

class TrimTimelinePainter implements ItemPainter {
    final PlayerControls controls;
    /**
     * Pixels at each end of the item that the track does not cover.
     */
    final int leftMargin;
    final int rightMargin;

    final NinePatchBorder leftEdge;
    final NinePatchBorder centerFill;
    final NinePatchBorder playedFill;
    final NinePatchBorder headMarker;
    final NinePatchBorder tickMinor;
    final NinePatchBorder majorTick;
    final Font labelFont;
    final Color labelColor;
    final NinePatchBorder rightEdge;
    
    TrimTimelinePainter(PlayerControls controls, int leftMargin, int rightMargin, 
            NinePatchBorder leftEdge, NinePatchBorder centerFill,
            NinePatchBorder playedFill, NinePatchBorder headMarker,
            NinePatchBorder tickMinor,
            NinePatchBorder majorTick, Font labelFont, Color labelColor,
            NinePatchBorder rightEdge)
    {
        this.controls = controls;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.leftEdge = leftEdge;
        this.centerFill = centerFill;
        this.playedFill = playedFill;
        this.headMarker = headMarker;
        this.tickMinor = tickMinor;
        this.majorTick = majorTick;
        this.labelFont = labelFont;
        this.labelColor = labelColor;
        this.rightEdge = rightEdge;
    }

    @Override
    public void paint(ButtonItem item, Graphics g) {
        int trackLength = item.getSize().width - leftMargin - rightMargin;
        // Nothing is drawn with no capture, or when the capture has fewer milliseconds than the
        // track has pixels, which would make msPerPixel 0 and the divisions below fail.
        if (controls.totalMs == 0 || controls.totalMs < trackLength)
            return;

        // Milliseconds per pixel over the whole capture, used to size the
        // trimmed areas at the start and end of the track
        int msPerPixel = (int) (controls.totalMs / trackLength);
        long actualMs = controls.positionMs;

        int currentX = 0;
        // Example: totalMs 60000 over a 600-pixel track is 100 ms per pixel, so startOffset 5000
        // trims 50 pixels, endOffset 2000 trims 20, and dw is 530.
        int dx = controls.startOffset / msPerPixel;
        int dendx = controls.endOffset / msPerPixel;
        int dw = trackLength - dx - dendx;

        int maxX = 0;
        if (dx > 0) { // Left margin
            maxX = dx;
            g.drawImage(leftEdge.getCenterFill(), currentX, 0, null);
            // The left edge image covers the first pixels, then the center fill is drawn once per
            // pixel up to dx.
            for (int x = leftEdge.getCenterFill().getWidth(null); x < maxX; x++) {
                g.drawImage(centerFill.getCenterFill(), x, 0, null);
            }
            currentX += maxX;
        }

        // max is where the trimmed start area ends; the start-drag playhead and the item's left
        // marker are placed from it.
        int max = currentX;
        currentX += leftMargin;

        // The visible track begins after the trimmed area plus leftMargin.
        controls.timelineLeft = currentX;
        controls.timelineWidth = dw;

        long playedOffset = actualMs;
        if (controls.dragMode != null 
                && controls.dragMode != PlayerControls.Dragging.normal) 
        {
            // While a trim handle is dragged, the played part follows the drag position, made
            // relative to startOffset.
            playedOffset = controls.dragPosition - controls.startOffset;
        }
        // Example: playedOffset 26500 over a trimmed length of 53000 with dw 530 fills 265 pixels
        // past currentX.
        maxX = (int) (currentX + ((float) playedOffset / (controls.totalMs
                - controls.startOffset - controls.endOffset)) * dw);
        int fillX = currentX;
        // Paint played
        if (playedFill != null)
            while (fillX < maxX) {
                g.drawImage(playedFill.getCenterFill(), fillX, 0, null);
                fillX++;
            }

        int headX = maxX;
        // While the start or end handle is dragged, the playhead sits on that trim edge instead.
        if (controls.dragging) {
            if (controls.dragMode == PlayerControls.Dragging.start) {
                headX = max + leftMargin;
            } else if (controls.dragMode == PlayerControls.Dragging.end) {
                headX = controls.timelineLeft + dw;
            }
        }
        // Stored with the item's offset from PlayerControls.offsetOf added to the item-local x.
        controls.playheadX = headX
                + PlayerControls.offsetOf(controls, item).x;
        // Draw playhead
        if (headMarker != null)
            g.drawImage(headMarker.getCenterFill(), headX
                    - headMarker.getCenterFill().getWidth(null) / 2,
                    0, null);

        if (tickMinor == null && majorTick == null) {
            // Keep the labels off this panel by omitting any ticks
        } else {
            // One label per minute by default
            long majorTickLength = 60000;
            // Four ticks per label
            long dividerCount = 4;

            String unit = "m";
            // Whether to draw minor ticks
            boolean showMinorTicks = true;
            // Minutes spanned by one label, 1 or 10.
            int actualString = 1;

            // Ticks are laid out along the trimmed length, not the whole capture.
            long length = (int)(controls.totalMs - controls.startOffset - controls.endOffset);
            // Pixels per millisecond
            float pixelsPerMs = dw * 1.0f/length;
            
            // Example: 530 pixels over 53000 ms is 0.01 px/ms, so a minute is 600 pixels and every
            // tick shows; under 25 pixels per minute labels go to every 10 minutes, under 50 the
            // minor ticks are hidden.
            if (pixelsPerMs * (majorTickLength) < 25f) {
                // Minutes are too close together: label every 10 minutes
                actualString = 10;
            } else if (pixelsPerMs * (majorTickLength) < 50f) {
                showMinorTicks = false;
            }

            // A quarter of a label span: 15000 ms with 1-minute labels, 150000 ms with 10-minute
            // ones.
            long offset = majorTickLength * actualString / dividerCount;
            // Mark positions are rebuilt on every paint, so marks from an older layout do not
            // linger.
            controls.markPositions.clear();

            // Label/tick will be the first offset
            long currentValue = offset;
            g.setFont(labelFont);
            g.setColor(labelColor);
            while (currentValue < length) {
                // Pixel of this tick along the trimmed track.
                int posX = (int) (controls.timelineLeft + dw * (currentValue * 1.0f / length));

                // Paint the label (min value) for each major tick
                if (currentValue % (majorTickLength * actualString) == 0) {
                    // Whole minutes, e.g. 120000 ms gives "2m", centred on the tick with its
                    // baseline 16 pixels down.
                    int labelValue = (int) (currentValue / majorTickLength);
                    String label = labelValue + unit;
                    g.drawString(label, posX
                            - g.getFontMetrics().stringWidth(label) / 2, 16);
                    if (majorTick != null)
                        g.drawImage(majorTick.getCenterFill(), posX,
                                0, null);
                } else {
                    if (showMinorTicks && tickMinor != null)
                        g.drawImage(tickMinor.getCenterFill(), posX, 0,
                                null);
                }

                // Also store the neighbouring pixels so that lookups one
                // pixel off still find the mark
                controls.markPositions.put(posX, currentValue);
                controls.markPositions.put(posX - 1, currentValue);
                controls.markPositions.put(posX + 1, currentValue);
                currentValue += offset;
            }
        }
        // Paint the end markers over the timeline
        g.drawImage(item.getBackground().getLeftEdge(), max, 0, null);

        // Draw right area
        currentX = item.getSize().width - dendx;
        // The right trimmed area is filled pixel by pixel up to where the right edge image starts,
        // which sits flush with the item's right side.
        if (dendx > 0) {
            int rightWidth = rightEdge.getCenterFill().getWidth(null);
            int fillToX = currentX + dendx - rightWidth;
            int xRight = currentX;
            while (xRight < fillToX) {
                g.drawImage(centerFill.getCenterFill(), xRight, 0, null);
                xRight++;
            }
            
            g.drawImage(rightEdge.getCenterFill(), item.getSize().width 
                    - rightWidth, 0, null);
        }

        // The item's right marker sits rightMargin before the trimmed end area.
        currentX = item.getSize().width - dendx - rightMargin;
        g.drawImage(item.getBackground().getRightEdge(), currentX, 0, null);
        
        // Paint pause icon
        if (controls.showPauseIcon 
                && controls.settings.getState() == ScreencastFrameDisplay.State.pause) 
        {
            controls.positionAware.getPosition();
            
            // A small white downward triangle on the playhead, its top just above the item, shows
            // the paused state.
            g.setColor(Color.WHITE);
            g.fillPolygon(new int[] {headX-3, headX, headX+3},
                    new int[] {-2, 5, -2}, 3);
        }
    }
}
