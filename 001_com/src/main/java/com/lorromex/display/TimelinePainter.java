/*
 * Paints the scrub timeline for one tool item on each decorate call and writes layout and
 * interaction state back into the shared ScreencastPlayer. The drawing order is fixed: played
 * background, track with spans, playhead and its time label, minute ticks, marks and ranges, zoom
 * overlay, then the pause pointer or the HTML time window, and finally the trim selection and drag
 * handle. Values stored here, such as timelineBounds, seeking, currentMark and recording, are read
 * by the click, drag and link handlers, so they reflect the most recent paint. markerImage and
 * markerTile pick each mark's art from the control handler's marker type.
 */
package com.lorromex.display;

import com.lorromex.common.ImageUtil;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.WindowUtil;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

class TimelinePainter implements ItemDecorator {
    final ScreencastPlayer model;
    /**
     * Fallback art for point marks when no control handler gives a non-empty type; selectedImage
     * is used for the selected state if present.
     */
    final BufferedImage selectedImage;
    final BufferedImage image;
    final ToolItem owner;
    /**
     * The two margins are subtracted from the owner's width to get the width that time is scaled
     * across.
     */
    final int leftMargin;
    final int rightMargin;
    final DisplayLayer backgroundTile;
    /**
     * The x position at which zoomStart is drawn.
     */
    final int originX;
    final DisplayLayer trackTile;
    final DisplayLayer spanTile;
    final BufferedImage playhead;
    final Font headFont;
    final Color headColor;
    final int headY;
    final DisplayLayer tickTile;
    final DisplayLayer minuteTile;
    final Font tickFont;
    final Color tickColor;
    final int tickY;
    /**
     * Marks are centered vertically in this height, and the handle is aligned to its bottom.
     */
    final int height;
    final BufferedImage handleImage;
    /**
     * Left, center and right pieces of the trim selection that a handle drag creates.
     */
    final DisplayLayer trimHandles;
    final BufferedImage handleHover;
    final BufferedImage handlePressed;

    TimelinePainter(ScreencastPlayer model, BufferedImage selectedImage, BufferedImage image,
                    ToolItem owner, int leftMargin, int rightMargin, DisplayLayer backgroundTile, int originX, DisplayLayer trackTile, DisplayLayer spanTile, BufferedImage playhead,
                    Font headFont, Color headColor, int headY, DisplayLayer tickTile, DisplayLayer minuteTile, Font tickFont, Color tickColor, int tickY, int height, BufferedImage handleImage, DisplayLayer trimHandles, BufferedImage handleHover, BufferedImage handlePressed) {
        this.model = model;
        this.selectedImage = selectedImage;
        this.image = image;
        this.owner = owner;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.backgroundTile = backgroundTile;
        this.originX = originX;
        this.trackTile = trackTile;
        this.spanTile = spanTile;
        this.playhead = playhead;
        this.headFont = headFont;
        this.headColor = headColor;
        this.headY = headY;
        this.tickTile = tickTile;
        this.minuteTile = minuteTile;
        this.tickFont = tickFont;
        this.tickColor = tickColor;
        this.tickY = tickY;
        this.height = height;
        this.handleImage = handleImage;
        this.trimHandles = trimHandles;
        this.handleHover = handleHover;
        this.handlePressed = handlePressed;
    }

    /**
     * Returns the art for a point mark, or null to skip it. With a control handler, a null type
     * hides the mark, and a non-empty type loads "marker.<type>", preferring
     * "marker.<type>.selected" when selected. An empty type, or no handler, falls back to the
     * images passed to the constructor.
     */
    private BufferedImage markerImage(Mark mark, boolean selected) {
        if ((model.controlHandler != null) && ((model.controlHandler.getMarkerType(mark, !model.recording) == null) || !model.controlHandler.getMarkerType(mark, !model.recording).equals(""))) {
            String name = "marker";
            String type = model.controlHandler.getMarkerType(mark, !model.recording);
            if (type == null)
                return null;
            if (!type.equals(""))
                name += ("." + type);
            BufferedImage image = model.frameDisplay.loadImage(owner.getName(), name);
            if (selected) {
                BufferedImage selectedImageFromResource = model.frameDisplay.loadImage(owner.getName(), name + ".selected");
                if (selectedImageFromResource != null)
                    return selectedImageFromResource;
            }
            return image;
        } else {
            return ((selected && (selectedImage != null)) ? selectedImage : (image));
        }
    }

    /**
     * Returns the three-part layer for a range mark. Unlike markerImage, it returns null when
     * there is no control handler, so ranges are drawn only with a handler. An empty type uses
     * "<owner>.marker" and any other type "<owner>.marker.<type>". The selected variant falls back
     * to the plain layer.
     */
    private DisplayLayer markerTile(Mark mark, boolean selected) {
        String name = "marker";
        if (model.controlHandler != null) {
            String type = model.controlHandler.getMarkerType(mark, !model.recording);
            if (type == null)
                return null;
            else if (!type.equals(""))
                name += ("." + type);
            DisplayLayer layer = model.frameDisplay.loadLayer(owner.getName() + "." + name, true);
            if (selected) {
                DisplayLayer selectedLayer = model.frameDisplay.loadLayer(owner.getName() + "." + name + ".selected", false);
                return ((selectedLayer != null) ? selectedLayer : layer);
            } else {
                return layer;
            }
        } else {
            return null;
        }
    }

    @Override
    public void decorate(ToolItem cur, Graphics canvas) {
        int totalWidth = owner.getSize3().width - leftMargin - rightMargin;
        long startOffset = model.startTime - model.zoomStart;
        long totalTimespan = model.zoomWindow;
        // Every time-to-pixel step divides by the window length, so a zero-length window draws
        // nothing.
        if (totalTimespan == 0) {
            return;
        }

        // For example, startOffset 15000, width 600 and window 60000 give 150 px. The value is
        // capped at the width so a later playhead draws at the right edge; a negative offset is
        // not raised.
        int startOffsetPx = (int) (startOffset * totalWidth / totalTimespan);
        startOffsetPx = Math.min(totalWidth, startOffsetPx);

        if (backgroundTile != null) {
            for (int tileX = 0; tileX < startOffsetPx; tileX++) {
                // The played area is filled one pixel column at a time, but not while a trim
                // selection exists (anchor set and nonzero length).
                if (model.lastSeekTime == -1l || model.accumulatedTime == 0l) {
                    canvas.drawImage(backgroundTile.getCenter(), originX + tileX, 0, null);
                }
            }
        }

        if (trackTile != null) {
            Shape clip = canvas.getClip();
            // The clip keeps track and span tiles inside the timeline width and the track's
            // height.
            canvas.setClip(originX, 0, totalWidth, trackTile.getCenter().getHeight());
            // Only capture moves the track extent. In other states model.playhead keeps its last
            // value, so the track shows how far capture reached.
            if (model.frameDisplay.getState() == ScreencastFrameDisplay.State.capture) {
                model.playhead = startOffset;
            }
            int timeOffsetPx = (int) (model.playhead * totalWidth / totalTimespan);
            for (int tileX = 0; tileX < timeOffsetPx; tileX++) {
                boolean isSpan = false;

                if (model.markers != null) {
                    // Column times are relative to zoomStart. Each span that contains the time
                    // draws the span tile, so spanTile must exist whenever markers match.
                    long markerTime = tileX * totalTimespan / totalWidth;
                    for (SpanHolder span : (List<SpanHolder>) model.markers) {
                        if (span.contains3(markerTime)) {
                            isSpan = true;
                            canvas.drawImage(spanTile.getCenter(), originX + tileX, 0, null);
                        }
                    }
                    if (isSpan) continue;
                }
                canvas.drawImage(trackTile.getCenter(), originX + tileX, 0, null);
            }
            canvas.setClip(clip);
        }

        if (playhead != null) {
            // The playhead image is centered on the start offset. Its rectangle is stored before
            // pendingAction runs, and the action is cleared so it runs once.
            int headX = originX + startOffsetPx - playhead.getWidth() / 2;
            canvas.drawImage(playhead, headX, 0, null);
            model.bounds = new Rectangle(headX, 0, playhead.getWidth(), playhead.getHeight());
            if (null != model.pendingAction) {
                model.pendingAction.run();
                model.pendingAction = null;
            }
        }

        if (headFont != null) {
            // The label is formatted with the "<owner name>.headtime" pattern and centered over
            // the playhead at baseline headY.
            String time = model.formatTimeWithPattern(model.startTime, owner.getName() + ".headtime");
            canvas.setFont(headFont);
            canvas.setColor(headColor);
            int w = canvas.getFontMetrics().stringWidth(time);
            canvas.drawString(time, originX + startOffsetPx - w / 2, headY);
        }

        if ((tickTile != null) || (minuteTile != null)) {
            int minInterval = 60000;
            boolean shortTicks = true;
            String suffix = "m";
            float pixelsPerMilli = totalWidth * 1.0f / totalTimespan;

            // Labels every minute, or every ten minutes when minutes lie too close together
            if (!model.inZoomMode) {
                model.zoomFactor = 1;
                if (minInterval * pixelsPerMilli < 25) {
                    model.zoomFactor = 10;
                } else {
                    if (minInterval * pixelsPerMilli < 50) {
                        shortTicks = false;
                    }
                }
            }

            // Quarter ticks between the labelled ones
            long interval = minInterval * model.zoomFactor / 4;

            // This skips ticks when a zoomFactor kept from zoom mode leaves no positive step.
            if (interval > 0) {
                model.frameTimes.clear();
                // The first tick comes one step after the last multiple of interval before
                // zoomStart. For example, zoomStart 20000 and interval 15000 give 10000, which is
                // absolute 30000.
                long time = interval - model.zoomStart % interval;

                canvas.setFont(tickFont);
                canvas.setColor(tickColor);

                for (; time < totalTimespan; time += interval) {
                    int tickX = (int) (originX + totalWidth * (time * 1.0f / totalTimespan));
                    // Absolute multiples of the labelled step get a whole-minute label; for
                    // example, absolute 120000 draws "2m".
                    if ((time + model.zoomStart) % (minInterval * model.zoomFactor) == 0) {

                        int val = (int) ((time + model.zoomStart) / minInterval);
                        String tickStr = val + suffix;
                        int w = canvas.getFontMetrics().stringWidth(tickStr);
                        canvas.drawString(tickStr, tickX - w / 2, tickY);
                        if (minuteTile != null) {
                            canvas.drawImage(minuteTile.getCenter(), tickX, 0, null);
                        }
                    } else if (shortTicks) {
                        canvas.drawImage(tickTile.getCenter(), tickX, 0, null);
                    }
                    // frameTimes is rebuilt on each paint. Each tick's absolute time is stored
                    // under its x and the pixel on each side.
                    model.frameTimes.put(tickX, time + model.zoomStart);
                    model.frameTimes.put(tickX - 1, time + model.zoomStart);
                    model.frameTimes.put(tickX + 1, time + model.zoomStart);
                }
            }
        }

        // currentMark is recomputed each paint and set only when a mark edge equals startTime
        // exactly.
        model.currentMark = null;

        if (model.markPositions != null) {
            for (Mark mark : model.markPositions.getMarks()) {
                // While a range is being selected, marks at time zero are not drawn.
                if ((mark.startMS == 0) && model.selectingRange) {
                    continue;
                }
                if (mark.lenMS == 0) {
                    // A point mark is drawn selected when it sits at the playhead and playing is
                    // set, which a click on the selected mark does.
                    BufferedImage markerImage = markerImage(mark, (mark.startMS == model.startTime) && model.playing);

                    if (markerImage != null) {
                        if (mark.startMS == model.startTime)
                            model.currentMark = mark;
                        int markX = ((int) ((mark.startMS - model.zoomStart) * totalWidth / totalTimespan)) + originX;
                        // Marks left of the canvas are skipped, and marks past the window are
                        // pinned to its right edge.
                        if (markX >= 0) {
                            canvas.drawImage(markerImage,
                                    (Math.min(totalWidth + originX, markX)) - markerImage.getWidth() / 2,
                                            (height - markerImage.getHeight()) / 2, null);
                        }
                    }
                } else {
                    DisplayLayer range = markerTile(mark, false);

                    if (range != null) {
                        if (mark.startMS == model.startTime || mark.startMS + mark.lenMS == model.startTime) {
                            model.currentMark = mark;
                            // recording is true when the end edge is at the playhead, which the
                            // handlers and link use to know which edge is current.
                            model.recording = (mark.startMS + mark.lenMS == model.startTime);
                        }
                        // This is never null here, because markerTile falls back to the plain
                        // layer whenever that layer exists.
                        DisplayLayer selectedRange = markerTile(mark, true);
                        BufferedImage start = (mark.startMS == model.startTime) && model.playing ? selectedRange.getLeft() : range.getLeft();
                        BufferedImage end = (mark.startMS + mark.lenMS == model.startTime) && model.playing ? selectedRange.getRight() : range.getRight();
                        BufferedImage image = range.getCenter();

                        int startX = ((int) ((mark.startMS - model.zoomStart) * totalWidth / totalTimespan)) + originX;
                        int endX = ((int) ((mark.startMS + mark.lenMS - model.zoomStart) * totalWidth / totalTimespan)) + originX;

                        // Center tiles run between the inner halves of the caps, skipping columns
                        // outside 0 to totalWidth plus rightMargin.
                        for (int tileX = startX + start.getWidth() / 2; tileX < endX - end.getWidth() / 2; tileX++) {
                            if (tileX < 0 || tileX > totalWidth + rightMargin) {
                                continue;
                            }
                            canvas.drawImage(image, tileX, (height - image.getHeight()) / 2, null);
                        }

                        // Caps are drawn with a small slack past each side: the start cap down to
                        // x -3, the end cap to 6 px beyond the right margin.
                        if (startX - start.getWidth() / 2 >= -3) {
                            canvas.drawImage(start, startX - start.getWidth() / 2, (height - start.getHeight()) / 2, null);
                        }
                        if (endX + end.getWidth() / 2 <= totalWidth + rightMargin + 6) {
                            canvas.drawImage(end, endX - end.getWidth() / 2, (height - end.getHeight()) / 2, null);
                        }
                    }
                }
            }
        }

        // With no mark at the playhead, playing is turned off.
        if (model.currentMark == null) {
            model.playing = false;
        }

        // The overlay covers the whole width whenever the zoom window is shorter than the total
        // time and the display is not playing.
        if ((model.zoomOverlay != null) && (model.zoomWindow != model.totalTime) && (model.frameDisplay.getState() != ScreencastFrameDisplay.State.play)) {
            canvas.drawImage(model.zoomOverlay.getLeft(), 0, 0, null);
            for (int tileX = model.zoomOverlay.getLeft().getWidth(); tileX < totalWidth + model.zoomOverlay.getLeft().getWidth(); tileX++) {
                canvas.drawImage(model.zoomOverlay.getCenter(), tileX, 0, null);
            }
            canvas.drawImage(model.zoomOverlay.getRight(), totalWidth + model.zoomOverlay.getLeft().getWidth(), 0, null);
        }

        // The playhead x in layout coordinates: the start offset plus the item's x plus the left
        // margin.
        model.markIndex = startOffsetPx + model.itemLayout.getItemLocation(cur).x + leftMargin;

        if ((model.timeWindowHtml == null) && (model.imageContainer != null)) {
            // Without an HTML template, pausing with visibleFlag false repaints the image
            // container and draws a white pointer triangle at the playhead, spanning y -4 to 5.
            if (!model.visibleFlag && model.frameDisplay.getState() == ScreencastFrameDisplay.State.pause) {
                Graphics containerGraphics = model.imageContainer.getGraphics();
                model.imageContainer.paint(containerGraphics);
                if (containerGraphics != null) {
                    containerGraphics.dispose();
                }
                canvas.setColor(Color.WHITE);
                int[] xPoints = {startOffsetPx + leftMargin - 3, startOffsetPx + leftMargin, startOffsetPx + leftMargin + 3};
                int[] yPoints = {-4, 5, -4};
                canvas.fillPolygon(xPoints, yPoints, 3);
            }
        }

        // The HTML window is updated only on the event dispatch thread. Outside pause it is hidden
        // but kept for reuse.
        if (model.timeWindowHtml != null && EventQueue.isDispatchThread()) {
            if (model.frameDisplay.getState() != ScreencastFrameDisplay.State.pause) {
                if (model.timeWindow != null) {
                    model.timeWindow.setVisible(false);
                }
            } else {
                // seekHandler is reset on each pause paint and set again only when no mark is
                // current and the handler offers an extra link.
                model.seekHandler = null;

                String time = model.formatTime(model.startTime, true);
                String html = "";
                int windowOffsetPx = startOffsetPx;
                if (model.selectionListener == null) {
                    String linkText = null;
                    String linkColor = "red";
                    if (model.currentMark != null) {
                        String linkDescription = "";
                        // Without a handler, a mark can be removed only when the playhead is past
                        // zero; a handler supplies the label and removability instead.
                        boolean linkEnabled = (model.startTime > 0);
                        if (model.controlHandler != null) {
                            linkDescription = model.controlHandler.getMarkLabel(model.currentMark, !model.recording);
                            linkEnabled = model.controlHandler.isRemovable(model.currentMark, !model.recording);
                        }
                        if (linkEnabled) {
                            linkText = "remove";
                            html += "&nbsp;&nbsp;" + linkDescription + "  " + linkText;
                        } else {
                            html += "&nbsp;&nbsp;" + linkDescription;
                        }
                    } else if (model.controlHandler != null) {
                        model.seekHandler = model.controlHandler.getExtraLink();
                        if ((model.seekHandler != null) && (model.seekHandler.getText() != null)) {
                            linkText = model.seekHandler.getText();
                            linkColor = "blue";
                            html += "  " + linkText;
                        }
                    }
                    if (linkText != null) {
                        // The two-space marker plus the link text becomes an anchor whose href is
                        // the text itself, for example "remove".
                        html = html.replace("  " + linkText, "&nbsp;&nbsp;<a href=\"" + linkText + "\" style=\"color:" + linkColor + "; text-decoration:underline;\">" + linkText + "</a>");
                    }
                } else {
                    html += "<table cellpadding=\"0\" cellspacing=\"0\">" + "<tr><td>";
                    html += "</td>";
                    for (String src : model.selectionListener.getImageSources()) {
                        try {
                            // Each image widens the window offset by its own width; images that
                            // fail to load are logged and left out.
                            windowOffsetPx += ImageUtil.loadImage(src).getWidth(null);
                            html += "<td><a href=\"" + src + "\"><img src=\"" + src + "\"/></a></td>";
                        } catch (Exception ignored) {
                            Logger3.warn("Failed to load image for src: " + src);
                        }
                    }
                    html += "</tr></table>";
                }

                // These are stored so the movers can re-aim the window later.
                model.windowOffset = windowOffsetPx;
                model.hoverItem = owner;
                // The template's TIME and BODY placeholders are filled.
                html = model.timeWindowHtml.replace("TIME", time).replace("BODY", html);

                Point pos = model.getItemLocation(model.hoverItem);
                Rectangle pointTo = new Rectangle(pos.x + model.windowOffset, pos.y + 3, 1, 0);

                // The first paint creates the window with the link handler and mover. Later paints
                // re-aim it and swap the HTML, with a mover run after the update.
                if (model.timeWindow == null) {
                    model.timeWindow = new HtmlFloatingWindow(WindowUtil.getParentWindow(), html, model.frameDisplay, "modcontrols.time.window", pointTo, null);
                    model.timeWindow.setHyperlinkListener(new TimelineLinkHandler(this));
                    model.timeWindow.showWindowAndRestoreFocus(false, new TimeWindowMover(this));
                } else {
                    model.timeWindow.pointAt(pointTo);
                    model.timeWindow.setHtml(html, new TimeWindowMoverOnUpdate(this));
                }
            }
        }

        if ((model.frameDisplay.getState() != ScreencastFrameDisplay.State.capture) && (handleImage != null) && (trimHandles != null)) {
            if (model.lastSeekTime != -1l && model.accumulatedTime != 0l) {
                // The selection starts at its lower end. For example, anchor 10000 and
                // accumulatedTime -3000 give 7000.
                Long trimMarkerStartTime = model.accumulatedTime >= 0l ? model.lastSeekTime : model.lastSeekTime + model.accumulatedTime;
                int trimMarker = originX + (int) (trimMarkerStartTime * totalWidth / totalTimespan);

                // The left cap is drawn only when it lies entirely right of x 0.
                if (trimMarker > trimHandles.getLeft().getWidth()) {
                    canvas.drawImage(trimHandles.getLeft(), trimMarker - trimHandles.getLeft().getWidth(), 0, null);
                }

                if (model.accumulatedTime != 0l) {
                    // Center tiles run one per pixel across the selection's width, and the right
                    // cap lands where they stop.
                    int trimMarkerEndX = trimMarker + (int) (Math.abs(model.accumulatedTime) * totalWidth / totalTimespan);

                    while (trimMarker < trimMarkerEndX) {
                        canvas.drawImage(trimHandles.getCenter(), trimMarker, 0, null);
                        trimMarker++;
                    }
                }

                canvas.drawImage(trimHandles.getRight(), trimMarker, 0, null);
            }

            // The handle shows in pause and setup, and in play only while a trim selection exists.
            if (model.frameDisplay.getState() == ScreencastFrameDisplay.State.pause || model.frameDisplay.getState() == ScreencastFrameDisplay.State.setup ||
                    (model.frameDisplay.getState() == ScreencastFrameDisplay.State.play && model.lastSeekTime != -1l && model.accumulatedTime != 0l)) {
                int handleWidth = handleImage.getWidth();
                int handleHeight = handleImage.getHeight();
                int handleX = originX + startOffsetPx - handleWidth / 2;
                int handleY = height - handleHeight;
                int handlePressedSrcX = 0;
                int handlePressedSrcY = 0;
                BufferedImage sourceImage = handleImage;

                // timelineBounds is assigned only when cur is hovered, so otherwise it keeps the
                // rectangle from an earlier paint. seeking is true while the pointer is over the
                // handle.
                if (cur.getHovered() && ((model.timelineBounds = new Rectangle(handleX, handleY, handleWidth, handleHeight)).contains(cur.findPointer(true)))) {
                    sourceImage = handleHover;
                    model.seeking = true;
                } else {
                    model.seeking = false;
                }

                // The pressed art takes precedence while the drag handler's paused latch is set.
                if (model.paused) {
                    sourceImage = handlePressed;
                }

                // The source region starts at 0,0 and has the handle's size, so the image is
                // copied unscaled.
                canvas.drawImage(sourceImage, handleX, handleY, handleX + handleWidth, handleY + handleHeight, handlePressedSrcX, handlePressedSrcY, handlePressedSrcX + handleWidth, handlePressedSrcY + handleHeight, null);
            }
        }
    }
}
