/*
 * Paints the editing timeline strip for one tool item and records where its clickable handles lie.
 * The constructor reads every image, layer, font, colour and offset it needs from the frame
 * display's configuration, keyed by the overlay item's name. decorate then does the per-paint
 * work: it derives the pixels-per-millisecond scale and rebuilds three cached ARGB images only
 * when the item's size changes. Those images hold spans drawn under the waveform, spans drawn
 * above it, and markers. It also regenerates the audio waveform image when its width is stale,
 * then composites everything with the edit slider, time labels and playhead. Most state lives on
 * the shared EditControls object: decorate writes trackLength, visibleSpan, scaleFactor, leftInset
 * and sliderWidth there, and refills hitRegions from sortedSpans, which the private draw helpers
 * append to while the cache is rebuilt.
 */
package com.lorromex.edit;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.swing.TaskQueue;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.DisplayLayer;
import com.lorromex.display.ToolItem;
import com.lorromex.display.ItemDecorator;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * All configuration is read once in the constructor, and only startTime and leftImageWidth stay
 * mutable. The constructor also sets timeline.leftPadding, which decorate uses as the x offset of
 * the track for every drawing and hit rectangle.
 */
class TimelinePainter implements ItemDecorator {
    final ToolItem overlayItem;
    final EditControls timeline;
    long startTime;
    int leftImageWidth;
    /**
     * Read with a default of false. playEnabled additionally requires that the display is not in
     * the capture state.
     */
    final boolean withPlay;
    final boolean playEnabled;
    final DisplayLayer selectSlider;
    final DisplayLayer spanSlider;
    final DisplayLayer editSlider;
    final DisplayLayer editSliderSelected;
    final Font durationFont;
    final int durationTop;
    final int durationRight;
    final Color durationColor;
    final Font editGroupFont;
    final int editGroupY;
    final Color editGroupColor;
    final DisplayLayer editGroup;
    final Image selectedMarkerOverlay;
    final Image headImage;
    final Image realStartOverlay;
    final Image realEndOverlay;
    final Image dragImage;
    final Image dragHoverImage;
    final Image dragFocusImage;
    /**
     * Height of the item's own images. It is used to centre hit rectangles and overlay images
     * vertically and as the height of span painting.
     */
    final int trackHeight;
    final int rightImageWidth;
    final DisplayLayer fillSlider;
    final DisplayLayer subMinuteMark;
    final DisplayLayer minuteMark;
    final Font minuteFont;
    final Color minuteColor;
    final int minuteY;
    final int minuteSpacer;
    /**
     * Pixel spacing that decorate compares against each candidate tick interval when picking the
     * time-mark density. The default is 60.
     */
    final int minutesBetween;
    final DisplayLayer startMark;
    final Font startFont;
    final Color startColor;
    final int startY;
    final int startSpacer;
    final DisplayLayer endMark;
    final Font endFont;
    final Color endColor;
    final int endY;
    final int endSpacer;
    /**
     * The default vertical range runs from 0 down to trackHeight, which is why trackHeight must be
     * computed earlier in the constructor.
     */
    final int audioLevelMinY;
    final int audioLevelMaxY;
    final Image audioLevelImage;
    final String audioLevelText;
    final Font audioLevelFont;

    TimelinePainter(EditControls timeline, ToolItem overlayItem) {
        this.timeline = timeline;
        this.overlayItem = overlayItem;

        // Every lookup below is namespaced by the overlay item's name, so two timelines with
        // different names can carry different looks.
        withPlay = timeline.frameDisplay.getBoolean(overlayItem.getName(), "withplay", Boolean.valueOf(false));
        playEnabled = withPlay && timeline.frameDisplay.getState() != State.capture;
        selectSlider = timeline.frameDisplay.loadLayer(overlayItem.getName() + ".select", false);
        spanSlider = timeline.frameDisplay.loadLayer(overlayItem.getName() + ".showspan", false);
        editSlider = timeline.frameDisplay.loadLayer(overlayItem.getName() + ".editslider", false);
        editSliderSelected = timeline.frameDisplay.loadLayer(overlayItem.getName() + ".editslider.selected", false);

        durationFont = timeline.frameDisplay.getFontOr(overlayItem.getName() + ".duration", new Font("Arial", Font.BOLD, 22));
        durationTop = timeline.frameDisplay.getInt(overlayItem.getName(), "duration.string.top", Integer.valueOf(30));
        durationRight = timeline.frameDisplay.getInt(overlayItem.getName(), "duration.string.right", Integer.valueOf(15));
        durationColor = timeline.frameDisplay.getColor(overlayItem.getName(), "duration.font.color", new Color(0x111111));
        editGroupFont = timeline.frameDisplay.getFontOr(overlayItem.getName() + ".editgroup", null);
        editGroupY = timeline.frameDisplay.getInt(overlayItem.getName(), "editgroup.string.y", Integer.valueOf(21));
        editGroupColor = timeline.frameDisplay.getColor(overlayItem.getName(), "editgroup.font.color",
                Color.BLACK);
        editGroup = timeline.frameDisplay.loadLayer(overlayItem.getName() + ".editgroup", true);
        selectedMarkerOverlay = timeline.frameDisplay.getImage(overlayItem.getName(), "marker.selected.overlay");
        headImage = timeline.frameDisplay.getImage(overlayItem.getName(), "head");
        realStartOverlay = timeline.frameDisplay.getImage(overlayItem.getName(), "realStartOverlay");
        realEndOverlay = timeline.frameDisplay.getImage(overlayItem.getName(), "realEndOverlay");
        dragImage = timeline.frameDisplay.getImage(overlayItem.getName(), "select.drag");
        dragHoverImage = timeline.frameDisplay.getImage(overlayItem.getName(), "select.drag.hover");
        dragFocusImage = timeline.frameDisplay.getImage(overlayItem.getName(), "select.drag.focus");

        // Without play, the start of the range is simply the current time.
        startTime = timeline.currentTime;

        if (playEnabled) {
            // With play enabled, the start is clamped to the duration. If less than
            // EditControls.SPAN_PADDING remains before the end, it snaps to the duration, so the
            // range from startTime to the end collapses to a point.
            startTime = Math.min(timeline.currentTime, timeline.duration);
            if ((timeline.duration - timeline.currentTime) < EditControls.SPAN_PADDING)
                startTime = timeline.duration;
        }

        // The item's range runs from the x of startTime to the x of the full duration.
        overlayItem.setRange(timeline.timeToX(startTime),
                timeline.timeToX(timeline.duration));

        trackHeight = overlayItem.getImages().getSize().height;
        // A missing left or right cap image counts as width 0, so the track then starts at x 0 and
        // runs to the item's right edge.
        leftImageWidth = overlayItem.getImages().getLeftImage() != null ? overlayItem.getImages().getLeftImage().getWidth(null)
                : 0;
        rightImageWidth = overlayItem.getImages().getRightImage() != null ? overlayItem.getImages().getRightImage().getWidth(null)
                : 0;

        timeline.leftPadding = leftImageWidth;

        // findLayer may return null here. decorate checks for that and then skips the progress
        // fill.
        fillSlider = timeline.frameDisplay.findLayer(overlayItem.getName() + ".fill");

        subMinuteMark = timeline.frameDisplay.loadLayer(overlayItem.getName() + ".timemark.submin", false);
        minuteMark = timeline.frameDisplay.loadLayer(overlayItem.getName() + ".timemark.min", false);
        // The minute font may be null. The start and end label fonts below fall back to it, and
        // decorate sets whatever results on the graphics.
        minuteFont = timeline.frameDisplay.getFontOr(overlayItem.getName() + ".timemark.min", null);
        minuteColor = timeline.frameDisplay.getColor(overlayItem.getName(),
                "timemark.min.font.color");
        minuteY = timeline.frameDisplay.getInt(overlayItem.getName(), "timemark.min.y", Integer.valueOf(42));
        minuteSpacer = timeline.frameDisplay.getInt(overlayItem.getName(), "timemark.min.spacer", Integer.valueOf(12));
        minutesBetween = timeline.frameDisplay.getInt(overlayItem.getName(), "timemark.between.min",
                Integer.valueOf(60));

        startMark = timeline.frameDisplay.loadLayer(overlayItem.getName() + ".timemark.start", false);
        // The start and end marks fall back to the minute font, colour, y and spacer, so the
        // minute settings have to be read first.
        startFont = timeline.frameDisplay.getFontOr(overlayItem.getName() + ".timemark.start", minuteFont);
        startColor = timeline.frameDisplay.getColor(overlayItem.getName(), "timemark.start.font.color",
                minuteColor);
        startY = timeline.frameDisplay.getInt(overlayItem.getName(), "timemark.start.y", Integer.valueOf(minuteY));
        startSpacer = timeline.frameDisplay.getInt(overlayItem.getName(), "timemark.start.spacer",
                Integer.valueOf(minuteSpacer));

        endMark = timeline.frameDisplay.loadLayer(overlayItem.getName() + ".timemark.end", false);
        endFont = timeline.frameDisplay.getFontOr(overlayItem.getName() + ".timemark.end", minuteFont);
        endColor = timeline.frameDisplay.getColor(overlayItem.getName(), "timemark.end.font.color",
                minuteColor);
        endY = timeline.frameDisplay.getInt(overlayItem.getName(), "timemark.end.y", Integer.valueOf(minuteY));
        endSpacer = timeline.frameDisplay.getInt(overlayItem.getName(), "timemark.end.spacer", Integer.valueOf(minuteSpacer));

        audioLevelMinY = timeline.frameDisplay.getInt(overlayItem.getName(), "audiolevel.y.min", Integer.valueOf(0));
        // The default maximum is the track height read above.
        audioLevelMaxY = timeline.frameDisplay.getInt(overlayItem.getName(), "audiolevel.y.max",
                Integer.valueOf(trackHeight));

        audioLevelImage = timeline.frameDisplay.getImage(overlayItem.getName(), "audiolevel.image");
        audioLevelText = timeline.frameDisplay.getOptionalString(overlayItem.getName(), "audiolevel.filling.text");
        audioLevelFont = timeline.frameDisplay.getFontOr(overlayItem.getName() + ".audiolevel.filling", null);
    }

    /**
     * Builds the configuration key for a marker: "marker", or for a NamedValueStore with a
     * non-null name such as "clip", "marker.clip". Other store types and unnamed stores share the
     * plain key.
     */
    private String markerKey(ValueStore markerSource) {
        String base = "marker";

        if (markerSource instanceof NamedValueStore) {
            NamedValueStore namedValueStore = (NamedValueStore) markerSource;
            String name = namedValueStore.getName();

            if (name != null) {
                base += '.' + name;
            }
        }

        return base;
    }

    private boolean isSelectable(ValueStore markerSource) {
        // A modified store is never selectable, whatever the configuration says.
        if (markerSource.isModified())
            return false;

        String key = markerKey(markerSource);

        // Looks up "<key>.selectable" under the item name, defaulting to true. For example,
        // "marker.clip.selectable" can switch off hit-testing for one marker kind.
        return timeline.frameDisplay.getBoolean(overlayItem.getName(), key + ".selectable", Boolean.valueOf(true));
    }

    /**
     * Returns the "<key>.selected" image when selected and that image exists, otherwise the base
     * image. Either can be null, and drawMarker then draws nothing.
     */
    private Image markerImage(ValueStore markerSource, boolean selected) {
        String key = markerKey(markerSource);

        BufferedImage image = timeline.frameDisplay.getImage(overlayItem.getName(), key);

        if (selected) {
            BufferedImage selectedImage = timeline.frameDisplay.getImage(overlayItem.getName(), key + ".selected");

            if (selectedImage != null)
                image = selectedImage;
        }

        return image;
    }

    /**
     * Chooses the layer for a ranged marker the same way: the ".selected" variant when selected
     * and loadable, otherwise the base layer.
     */
    private DisplayLayer markerSlider(ValueStore markerSource, boolean selected) {
        String key = markerKey(markerSource);

        DisplayLayer slider = timeline.frameDisplay.loadLayer(overlayItem.getName() + "." + key, true);

        if (selected) {
            DisplayLayer selectedSlider =
                    timeline.frameDisplay.loadLayer(overlayItem.getName() + "." + key + ".selected", false);

            if (selectedSlider != null)
                slider = selectedSlider;
        }

        return slider;
    }

    /**
     * Draws one pending span, either as a point image or as a stretched range. It appends hit-test
     * entries to timeline.sortedSpans, so it only runs while the cache is being rebuilt.
     */
    private void drawSpanOverlay(ItemDescriptor overlay, Graphics2D g, boolean scrollDisabled) {
        String name = "overlay." + overlay.label;
        TimeSpan span = overlay.span;

        // getEnd() is treated as a length, since the end x below is computed from start plus
        // getEnd(). Zero therefore means a point in time.
        boolean zeroLength = (span.getEnd() == 0);
        DisplayLayer slider = timeline.frameDisplay.findLayer(overlayItem.getName() + "." + name);

        // Nothing is drawn when there is neither a configured layer nor a custom painter. A point
        // span also needs a layer, because only ranges can use the painter.
        if ((slider == null) && (overlay.painter == null))
            return;
        else if ((slider == null) && span.getEnd() == 0)
            return;

        if (zeroLength) {
            int x = timeline.timeToX(span.getStart());

            // Points outside the visible track, from leftPadding to leftPadding plus trackLength,
            // are skipped and get no hit entry.
            if (x < timeline.leftPadding || x > timeline.trackLength + timeline.leftPadding)
                return;

            final Image image = slider.getCenter();
            int imageX = x;

            // Images wider than one pixel are centred on x. A one-pixel image is drawn with its
            // left edge at x.
            if (image.getWidth(null) > 1)
                imageX -= image.getWidth(null) / 2;

            // An image that would start exactly on the right track edge is moved one pixel left so
            // it stays inside the clip.
            if (imageX == timeline.trackLength + timeline.leftPadding)
                imageX--;

            g.drawImage(image, imageX, (trackHeight - image.getHeight(null)) / 2, null);

            // The hit rectangle is at least 5 pixels wide and centred on x. For example, a 1-pixel
            // image at x 100 yields a rectangle from 98 to 103.
            int width = Math.max(image.getWidth(null), 5);

            timeline.sortedSpans.add(new HitTestEntry(new Rectangle(x - width / 2,
                    (trackHeight - image.getHeight(null)) / 2, width,
                    image.getHeight(null)), span, false));
        } else {
            int fromX = timeline.timeToX(span.getStart());
            // The end x comes from start plus length. The range is kept if any part of it overlaps
            // the track.
            int toX = timeline.timeToX(span.getStart() + span.getEnd());

            if (toX < timeline.leftPadding || fromX > timeline.trackLength + timeline.leftPadding)
                return;

            int y = 0;

            // A custom painter gets the origin and width of the range and replaces the layer
            // entirely. No hit entries are added in that case.
            if (overlay.painter != null) {
                overlay.painter.paint(g, fromX, y, toX - fromX, trackHeight);
            } else {
                // A range that maps to a single pixel is widened to one pixel so the layer still
                // paints.
                if (toX == fromX)
                    toX++;

                slider.paint(g, fromX, y, toX, trackHeight);

                // Visible spans wider than one pixel get edge lines. A 50% black line sits on each
                // edge and a fainter 10% line sits just outside it, spanning trackHeight minus 4
                // rows from y 3.
                if (overlay.visible && (toX - fromX) > 1) {
                    Composite previousComposite = g.getComposite();
                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                    g.setColor(Color.BLACK);
                    g.fillRect(fromX, y + 3, 1, trackHeight - 4);
                    g.fillRect(toX, y + 3, 1, trackHeight - 4);

                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f));
                    g.fillRect(fromX - 1, y + 3, 1, trackHeight - 4);
                    g.fillRect(toX + 1, y + 3, 1, trackHeight - 4);

                    // Puts back the opacity composite decorate chose for this overlay, so the
                    // remaining drawing of the span is unaffected by the outline alphas.
                    g.setComposite(previousComposite);
                }

                int height = slider.getCenter().getHeight(null);

                // Each edge gets a 5-pixel-wide hit rectangle centred on it. The flag is false for
                // the start edge and true for the end edge, which is how decorate later tells
                // which side is hovered.
                timeline.sortedSpans.add(new HitTestEntry(new Rectangle(fromX - 2,
                        (trackHeight - height) / 2, 5, height), span, false));
                timeline.sortedSpans.add(new HitTestEntry(new Rectangle(toX - 2,
                        (trackHeight - height) / 2, 5, height), span, true));
            }
        }
    }

    /**
     * Draws one marker into the marker cache and registers its hit area. Point markers use an
     * image, and ranged markers use a stretched layer.
     */
    private void drawMarker(ValueStore markerSource, Graphics g) {
        String key = markerKey(markerSource);
        int y;

        // "<key>.y" places the drawing and "<key>.drag.y" places the hit rectangle. Both default
        // to 0, so they can differ.
        y = timeline.frameDisplay.getInt(overlayItem.getName(), key + ".y", Integer.valueOf(0));
        int dragY = timeline.frameDisplay.getInt(overlayItem.getName(), key + ".drag.y",
                Integer.valueOf(0));

        if (markerSource.getEnd() == 0) {
            // A marker counts as selected only when it is the very object held in
            // timeline.selectedItem, compared by identity.
            Image image = markerImage(markerSource, markerSource == timeline.selectedItem);

            if (image != null) {
                int markX = timeline.timeToX(markerSource.getStart());

                if (markX < timeline.leftPadding || markX > timeline.trackLength + timeline.leftPadding)
                    return;

                // Images wider than one pixel are centred on the marker position.
                int imageX = (image.getWidth(null) > 1) ? markX - image.getWidth(null) / 2 : markX;

                g.drawImage(image, imageX, y, null);

                // Only selectable markers, meaning not modified and not switched off in
                // configuration, become clickable.
                if (isSelectable(markerSource)) {
                    Rectangle hitArea = new Rectangle(imageX, dragY, image.getWidth(null),
                            image.getHeight(null));

                    timeline.sortedSpans.add(new HitTestEntry(hitArea, markerSource, false));
                }
            }
        } else {
            int fromX = timeline.timeToX(markerSource.getStart());
            int toX = timeline.timeToX(markerSource.getStart() + markerSource.getEnd());

            if (toX < timeline.leftPadding || fromX > timeline.leftPadding + timeline.trackLength)
                return;

            DisplayLayer slider = markerSlider(markerSource, markerSource == timeline.selectedItem);

            if (slider != null) {
                int height = slider.getCenter().getHeight(null);
                int leftWidth = slider.getLeft().getWidth(null);
                int rightWidth = slider.getRight().getWidth(null);

                // The layer is painted past toX by half the right cap plus one pixel, so the cap
                // straddles the end position.
                slider.paint(g, fromX, y, toX + rightWidth / 2 + 1, height);
                // Only the end of a ranged marker is hit-testable. The rectangle is as wide as the
                // right cap, centred on toX, and flagged as the end side.
                timeline.sortedSpans.add(new HitTestEntry(new Rectangle(toX - rightWidth / 2, dragY,
                        rightWidth, height), markerSource, true));
            }
        }
    }

    /**
     * Paints the whole timeline for one frame. The order is fill, then the cached under-layer,
     * then the waveform, then the cached over-layer, then the edit slider and marker cache, then
     * overlays, labels and playhead. hitRegions is rebuilt each time from the previous hit regions
     * and the current cache.
     */
    @Override
    public void decorate(ToolItem item, Graphics g) {
        // Time marks are configured under timeline.namePrefix, not the item name, and default to
        // shown.
        boolean timemarksShown =
                timeline.frameDisplay.getBoolean(timeline.namePrefix, "timemark.show", Boolean.valueOf(true));

        // Track length is the item width minus both cap images. For example, a width of 520 with
        // caps of 10 each gives 500.
        timeline.trackLength = overlayItem.getSize3().width - timeline.leftPadding - rightImageWidth;

        TaskQueue taskQueue = TaskQueue.forComponent(item.getComponent());
        int y;

        // Clears work queued by the previous paint. Shapes derived from the old hit regions are
        // queued again further down.
        taskQueue.reset();

        // When zoomed, the visible span comes from computeZoomSpan. Otherwise the whole duration
        // is visible.
        if (timeline.zoomed)
            timeline.visibleSpan = timeline.computeZoomSpan();
        else
            timeline.visibleSpan = timeline.duration;

        long playheadOffset = timeline.currentTime - timeline.viewStart;
        long visibleDuration = timeline.visibleSpan;

        // With nothing visible, the method returns before hitRegions is cleared. The previous hit
        // regions and caches stay, and onDone is not run.
        if (visibleDuration == 0)
            return;

        // For example, 500 pixels showing 10000 ms gives 0.05 pixels per millisecond.
        float pixelsPerMs = (timeline.trackLength * 1.0f) / visibleDuration;

        // scaleFactor is the pixel width of one frame: the frame duration multiplied by the pixel
        // scale.
        timeline.scaleFactor = timeline.overlayModel.getFrameDuration() * pixelsPerMs;

        int playheadX = timeline.durationToPixels(playheadOffset);
        // The playhead x is relative to the track and capped at its length. It drives the progress
        // fill, the playhead image and sliderWidth.
        int playheadClamp = Math.min(timeline.trackLength, playheadX);

        if (fillSlider != null) {
            // The fill layer's centre image is stamped once per pixel column from the track start
            // up to the playhead.
            for (int x = 0; x < playheadClamp; x++)
                g.drawImage(fillSlider.getCenter(), x + timeline.leftPadding, 0, null);
        }

        int hoveredX = -1;

        // A copy of last paint's hit regions is kept before clearing. Hover tests and queued tasks
        // below use the rectangles the user could actually see and point at.
        List<HitTestEntry> oldRegions = new ArrayList<HitTestEntry>(timeline.hitRegions);

        timeline.hitRegions.clear();

        // The full Dimension is compared, so a change of width or height discards the cached frame
        // and the marker cache.
        if ((timeline.cachedFrame != null)
                && !overlayItem.getSize3().equals(new Dimension(timeline.cachedFrame.getWidth(),
                timeline.cachedFrame.getHeight()))) {
            timeline.cachedFrame = null;
            timeline.cachedWaveform = null;
        }

        if (timeline.cachedFrame == null) {
            // sortedSpans is only cleared and refilled together with the cached images. On paints
            // that reuse the cache, the same entries are copied into hitRegions again, keeping hit
            // areas in step with the cached pictures.
            timeline.sortedSpans.clear();
            timeline.cacheByTime.clear();

            // All three caches use the item width and the controls panel height. cachedFrame holds
            // the lower span layers, cachedOverlay the upper span layers, and cachedWaveform the
            // markers.
            timeline.cachedFrame = new BufferedImage(overlayItem.getSize3().width,
                    timeline.controlsPanel.getHeight(), BufferedImage.TYPE_INT_ARGB);

            Graphics2D cached = timeline.cachedFrame.createGraphics();
            cached.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            timeline.cachedOverlay = new BufferedImage(overlayItem.getSize3().width,
                    timeline.controlsPanel.getHeight(), BufferedImage.TYPE_INT_ARGB);

            Graphics2D graphics = timeline.cachedOverlay.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            timeline.cachedWaveform = new BufferedImage(overlayItem.getSize3().width,
                    timeline.controlsPanel.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D waveform = timeline.cachedWaveform.createGraphics();
            waveform.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            Composite oldComposite = cached.getComposite();

            float spanOpacity;
            Graphics2D temp;
            boolean spanScrollDisabled;

            for (ItemDescriptor overlay : (List<ItemDescriptor>) timeline.pendingSpans) {
                // Each overlay's "opacity" is a string defaulting to "1.0". A value that is not a
                // number makes Float.valueOf throw.
                spanOpacity =
                        Float.valueOf(timeline.frameDisplay.getString(
                                overlayItem.getName() + ".overlay." + overlay.label, "opacity", "1.0")).floatValue();

                // Spans are dimmed to 30% of their opacity while editing, while an edit span
                // exists, or while another control or name is focused. For example, 1.0 becomes
                // 0.3.
                if (timeline.editing || timeline.nextSpan != null
                        || (timeline.focusedControl != null && overlay != timeline.focusedControl)
                        || (timeline.focusedName != null && overlay.label != null && !overlay.label
                        .equals(timeline.focusedName))) {
                    spanOpacity *= 0.3f;
                }

                spanScrollDisabled =
                        timeline.frameDisplay.getBoolean(overlayItem.getName() + ".overlay." + overlay.label,
                                "jumpto", Boolean.valueOf(false));
                temp = cached;

                // Overlays whose order is at or beyond the transition layer go to cachedOverlay,
                // which is composited above the waveform. Lower orders go to cachedFrame, beneath
                // it.
                if (overlay.order >= ModEdit.OverlaySpanLayers.transition.ordinal()) {
                    temp = graphics;
                }

                temp.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, spanOpacity));
                drawSpanOverlay(overlay, temp, spanScrollDisabled);
            }

            cached.setComposite(oldComposite);

            if (timemarksShown) {
                boolean subMinuteMarksEnabled = (subMinuteMark != null);
                int minimalMinutes = 0;

                // Candidate intervals in milliseconds are tried from 10 minutes down to 200 ms,
                // and the first whose pixel spacing falls below minutesBetween wins. For example,
                // at 0.01 px/ms, 5000 ms gives 50 pixels, which is under 60, while 10000 ms gives
                // 100 pixels, which is not. If no candidate fits, no ticks are drawn.
                for (Integer timeMinutes : Arrays.asList(10 * 60000, 5 * 60000, 120000, 60000, 30000, 20000,
                        10000, 5000, 2000, 1000, 200)) {
                    if (pixelsPerMs * timeMinutes < minutesBetween) {
                        minimalMinutes = timeMinutes;

                        break;
                    }
                }

                // The tick step scales with zoomIndex over 4. For example, 5000 ms at zoomIndex 4
                // gives 5000, and a result of 0 skips all ticks.
                int tickInterval = minimalMinutes * timeline.zoomIndex / 4;

                if (tickInterval > 0) {
                    // The first tick is the next multiple of the step after viewStart. For
                    // example, viewStart 12000 with step 5000 gives 15000, and viewStart 10000
                    // also gives 15000.
                    long marker =
                            timeline.viewStart + (tickInterval - (timeline.viewStart % tickInterval));

                    boolean lastTickIgnored;

                    cached.setFont(minuteFont);
                    cached.setColor(minuteColor);

                    y = minuteY;

                    while (marker < timeline.viewStart + visibleDuration) {
                        int timeX =
                                timeline.durationToPixels(marker - timeline.viewStart) + timeline.leftPadding;

                        // Ticks within 20 pixels of the right track edge are skipped, but the loop
                        // still advances.
                        lastTickIgnored = ((timeline.leftPadding + timeline.trackLength) - timeX) < 20;

                        if (lastTickIgnored) {
                            marker += tickInterval;

                            continue;
                        }

                        // Only multiples of minimalMinutes times zoomIndex get a label and the
                        // minute mark. For example, 5000 times 4 labels every 20000 ms, while the
                        // steps between get the sub-minute image if one is configured.
                        if ((marker % (minimalMinutes * timeline.zoomIndex)) == 0) {
                            String label = null;

                            // Labels read "20s" below a minute, "2m" on whole minutes and "1m20s"
                            // otherwise. Positions that are not whole seconds get no text.
                            if (marker < 60000) {
                                float seconds = marker / 1000;

                                if ((marker % 1000) == 0)
                                    label = String.valueOf((int) seconds) + 's';
                            } else if ((marker % 60000) == 0) {
                                int minutes = (int) (marker / 60000);

                                label = minutes + "m";
                            } else {
                                int minutes = (int) (marker / 60000);
                                float seconds =
                                        ((marker % 60000) / 1000f);

                                if ((marker % 1000) == 0)
                                    label = (minutes + "m") + String.valueOf((int) seconds) + 's';
                            }

                            if (label != null) {
                                // The label is centred on the tick and drawn minuteSpacer pixels
                                // below minuteY.
                                cached.drawString(
                                        label,
                                        timeX - cached.getFontMetrics().stringWidth(label) / 2,
                                        minuteSpacer + y);
                            }

                            if (minuteMark != null)
                                cached.drawImage(minuteMark.getCenter(), timeX, y, null);
                        } else if (subMinuteMarksEnabled)
                            cached.drawImage(subMinuteMark.getCenter(), timeX, y, null);

                        marker += tickInterval;
                    }
                }
            }

            // The hovered item gets the span-highlight layer and two 5-pixel edge hit rectangles.
            // These are recorded only when the cache is rebuilt.
            if (timeline.hoverItem != null) {
                int x1 = timeline.timeToX(timeline.hoverItem.getStart());
                int x2 = timeline.timeToX(timeline.hoverItem.getStart() + timeline.hoverItem.getEnd());

                spanSlider.paint(cached, x1, 0, x2, trackHeight);

                timeline.sortedSpans.add(new HitTestEntry(new Rectangle(x1 - 2, 0, 5, trackHeight),
                        timeline.hoverItem, false));
                timeline.sortedSpans.add(new HitTestEntry(new Rectangle(x2 - 2, 0, 5, trackHeight),
                        timeline.hoverItem, true));
            }

            Point cursorPos;

            for (ValueStore markerSource : (java.util.Set<ValueStore>) timeline.orderedSpans) {
                // Hover is only tracked while the timeline is not enabled and not playing. It uses
                // last paint's regions, and hoveredX becomes the start x or, for an end-side
                // entry, the end x. A later marker's match overwrites an earlier one.
                if (!timeline.enabled && (timeline.frameDisplay.getState() != State.play)) {
                    cursorPos = item.getPointerPosition();

                    if (cursorPos != null && item.getHovered()) {
                        for (HitTestEntry hit : oldRegions) {
                            if ((hit.getSpan() == markerSource) && hit.getBounds().contains(cursorPos)) {
                                hoveredX = timeline.timeToX(markerSource.getStart() + (hit.isFlipped() ? markerSource.getEnd() : 0));
                                break;
                            }
                        }
                    }
                }

                // For every marker, each old hit region is queued as a guarded shape with the
                // value 10. The queue therefore receives markers times old regions entries.
                for (HitTestEntry oldHit : oldRegions) {
                    taskQueue.add(new PlaybackGuardedShape(this, oldHit.getBounds(), 10));
                }

                // Markers are drawn into cachedWaveform, which is composited after the edit slider
                // body so markers stay on top of it.
                drawMarker(markerSource, waveform);
            }
        }

        Set<TimeSpan> processing = null;

        // During playback, spans reported by uiListener are filled with the configured in-progress
        // colour from y 4 for 41 rows. Nothing is drawn when that colour is not configured.
        if ((timeline.uiListener != null) && (timeline.frameDisplay.getState() == State.play)) {
            Color processingColor =
                    timeline.frameDisplay.getColor(timeline.namePrefix, "optimize.inprogress.color");

            if (processingColor != null) {
                int beginDashX;
                int endDashX;

                for (TimeSpan processingSpan : (Set<TimeSpan>) timeline.uiListener.getItems()) {
                    beginDashX = timeline.timeToX(processingSpan.getStart());
                    endDashX = timeline.timeToX(processingSpan.getStart() + processingSpan.getEnd());

                    g.setColor(processingColor);
                    g.fillRect(beginDashX, 4, endDashX - beginDashX, 41);
                }
            }
        }

        long generationTime;

        // The waveform image is regenerated only when there is an audio source and the image is
        // missing or its width differs from cachedFrame's.
        if (timeline.audioSource != null &&
                ((timeline.waveformImage == null) || (timeline.waveformImage
                        .getWidth() != timeline.cachedFrame.getWidth()))) {
            generationTime = System.currentTimeMillis();
            timeline.waveformImage = new BufferedImage(overlayItem.getSize3().width,
                    timeline.controlsPanel.getHeight(), BufferedImage.TYPE_INT_ARGB);

            Graphics2D wfg = timeline.waveformImage.createGraphics();

            timeline.paintWaveform(wfg, timeline.viewStart, timeline.visibleSpan,
                    timeline.trackLength, processing);

            wfg.dispose();

            // The audio-level caption is added only while the refresh timer runs and a caption
            // text is configured.
            if ((audioLevelText != null) && timeline.refreshTimer.isRunning()) {
                Graphics2D wvg = timeline.waveformImage.createGraphics();

                int[] pixels = ImageUtils.getPixels(timeline.waveformImage);
                // Pixels are indexed row-major, so width times 43 is the first pixel of row 43.
                // The scan walks backwards from the row's end to find the last non-transparent
                // pixel.
                int x = timeline.waveformImage.getWidth() * 43;
                int minimum = x;
                int maximum = x + timeline.waveformImage.getWidth();

                // find the last painted pixel in row 43
                while (--maximum > minimum) {
                    if (pixels[maximum] != 0)
                        break;
                }

                if ((maximum >= minimum) && (maximum < (minimum + timeline.waveformImage.getWidth()))) {
                    // The column of the last painted pixel becomes the left edge of the faded area
                    // and the anchor of the caption.
                    x = (maximum % timeline.waveformImage.getWidth());

                    // A vertical white gradient, transparent at y 10 and opaque at y 45, is laid
                    // at 5% over the part of the row after the drawn waveform. The text is then
                    // drawn at 75%.
                    wvg.setPaint(new GradientPaint(0, 10, new Color(0x00FFFFFF, true), 0, 45, new Color(
                            0xFFFFFFFF, true)));

                    wvg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.05f));
                    wvg.fillRect(x, 3, (timeline.waveformImage.getWidth() - x), 42);
                    wvg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));

                    wvg.setPaint(Color.WHITE);
                    // An audio-level font that is not configured falls back to a plain 17-point
                    // font.
                    wvg.setFont((audioLevelFont != null) ? audioLevelFont : new Font("Ariel", Font.PLAIN, 17));

                    wvg.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                    wvg.drawString(audioLevelText, x + 7, 35);
                }

                wvg.dispose();
            }

            // Waveform generation taking over 100 ms is logged with its duration.
            if (System.currentTimeMillis() - generationTime > 100) {
                Logger3.log("Generated audio took: "
                        + (System.currentTimeMillis() - generationTime) + "ms!");
            }
        }

        // Cached layers and the waveform are clipped to the track, so nothing spills over the cap
        // images.
        g.setClip(timeline.leftPadding, 0, timeline.trackLength, timeline.controlsPanel.getHeight());

        // The cached span and marker hit entries become the first hit regions of this paint. The
        // slider handles are appended after them.
        timeline.hitRegions.addAll(timeline.sortedSpans);
        g.drawImage(timeline.cachedFrame, 0, 0, null);

        if (timeline.waveformImage != null) {
            Composite origComposite = ((Graphics2D) g).getComposite();

            // Outside selection mode, the whole waveform is drawn, dimmed to 30% under the same
            // editing or focus conditions that dim spans.
            if (!timeline.selectionActive) {
                if (timeline.editing || timeline.nextSpan != null
                        || timeline.focusedControl != null || timeline.focusedName != null)
                    ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
                g.drawImage(timeline.waveformImage, timeline.leftPadding, 0, null);
            }

            // In selection mode, the waveform before and after the edit span is drawn at 30% and
            // pushed 18 pixels outward. The slice for the span itself is drawn at full opacity
            // starting at the span's x.
            if (timeline.selectionActive && timeline.nextSpan != null) {
                int xStart = timeline.timeToX(timeline.nextSpan.getStart());
                int xEnd = timeline.timeToX(timeline.nextSpan.getStart() + timeline.nextSpan.getEnd());

                ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));

                if (xStart > 18) {
                    g.drawImage(timeline.waveformImage.getSubimage(0, 0, xStart - 18,
                            timeline.waveformImage.getHeight()), timeline.leftPadding, 0, null);
                }

                g.drawImage(timeline.waveformImage.getSubimage(xEnd, 0,
                        timeline.waveformImage.getWidth() - xEnd, timeline.waveformImage.getHeight()), xEnd + 18, 0, null);

                ((Graphics2D) g).setComposite(origComposite);

                if ((xEnd - xStart) > 0)
                    g.drawImage(timeline.waveformImage.getSubimage(xStart - 18, 0, xEnd - xStart, timeline.waveformImage.getHeight()),
                            xStart, 0, null);
            }

            ((Graphics2D) g).setComposite(origComposite);
        }

        // Upper span layers, from the transition order up, are composited above the waveform.
        g.drawImage(timeline.cachedOverlay, 0, 0, null);

        g.setClip(null);

        BufferedImage startImage, endImage, centerImage;
        Rectangle startImageRect, endImageRect;

        timeline.leftInset = timeline.itemManager.getItemLocation(item).x;
        // sliderWidth is the playhead position measured from the item's left inset, including the
        // left padding.
        timeline.sliderWidth = playheadClamp + timeline.leftInset + timeline.leftPadding;

        boolean overlayRemainsDrawn = false;
        boolean playheadRemainsDrawn = false;

        Image playheadImage = headImage;

        // An edit span switches to handle painting. Its layers can be specialised per pending
        // action, with ".zerolen" for point spans and ".active" during a selection that does not
        // cover the whole duration, each falling back to the previous choice.
        if (timeline.nextSpan != null) {
            DisplayLayer playbackSlider = editSlider;
            DisplayLayer selectedPlaybackSlider = editSliderSelected;

            if (timeline.pendingAction != null) {
                playbackSlider = timeline.frameDisplay.getLayerOrDefault(overlayItem.getName() + ".editslider." + timeline.pendingAction,
                        editSlider);
                selectedPlaybackSlider =
                        timeline.frameDisplay.getLayerOrDefault(overlayItem.getName() + ".editslider." + timeline.pendingAction + ".selected",
                                editSliderSelected);

                if (timeline.nextSpan.getEnd() == 0) {
                    playbackSlider =
                            timeline.frameDisplay.getLayerOrDefault(overlayItem.getName() + ".editslider." + timeline.pendingAction + ".zerolen",
                                    playbackSlider);
                }

                if (timeline.selectionActive && (timeline.nextSpan.getEnd() != timeline.duration)) {
                    playbackSlider =
                            timeline.frameDisplay.getLayerOrDefault(overlayItem.getName() + ".editslider." + timeline.pendingAction + ".active",
                                    playbackSlider);
                }

                // The action-specific head image replaces the default when the playhead sits
                // exactly on either edge, or when the timeline is enabled and no seek is pending.
                if ((timeline.nextSpan.getStart() == timeline.currentTime)
                        || ((timeline.nextSpan.getStart() + timeline.nextSpan.getEnd()) == timeline.currentTime)
                        || (timeline.enabled && !timeline.pendingSeek)) {
                    Image newHead = timeline.frameDisplay.getImage(overlayItem.getName() + ".editslider." + timeline.pendingAction, "head");
                    if (newHead != null)
                        playheadImage = newHead;
                }
            }

            // The value is null when no handle of the edit span is hovered. Otherwise it holds the
            // side flag of the last matching old region, where false is the start handle and true
            // is the end handle.
            Boolean hoveredLeftSide = null;
            Point cursorPos = null;

            if (!timeline.enabled && (timeline.frameDisplay.getState() != State.play)) {
                cursorPos = item.getPointerPosition();

                if (cursorPos != null && item.getHovered()) {
                    for (HitTestEntry hit : oldRegions) {
                        if ((hit.getSpan() == timeline.nextSpan) && hit.getBounds().contains(cursorPos))
                            hoveredLeftSide = hit.isFlipped();
                    }
                }
            }

            // Each old hit region is also queued as a guarded outline with the value 10.
            for (HitTestEntry oldHit : oldRegions) {
                taskQueue.add(new PlaybackGuardedOutline(this, oldHit.getBounds(), 10));
            }

            // The start handle uses the selected image when it is hovered, or when the edit span
            // is the active span and not scrubbing. The end handle uses it when it is hovered, or
            // when the edit span is active and scrubbing.
            startImage = (hoveredLeftSide != Boolean.FALSE)
                    && ((timeline.nextSpan != timeline.activeSpan) || timeline.scrubbing) ? playbackSlider.getLeft() : selectedPlaybackSlider.getLeft();
            endImage = (hoveredLeftSide != Boolean.TRUE) && ((timeline.nextSpan != timeline.activeSpan) || !timeline.scrubbing) ? playbackSlider
                    .getRight() : selectedPlaybackSlider.getRight();
            centerImage = playbackSlider.getCenter();

            int startX = timeline.timeToX(timeline.nextSpan.getStart());
            int endX = timeline.timeToX(timeline.nextSpan.getStart() + timeline.nextSpan.getEnd());

            boolean capLeft = false, capRight = false;

            // Edges outside the track are clamped to it and flagged. A capped edge gets neither a
            // handle image nor a hit region.
            if (startX < timeline.leftPadding) {
                startX = timeline.leftPadding;
                capLeft = true;
            }

            if (endX > timeline.leftPadding + timeline.trackLength) {
                endX = timeline.leftPadding + timeline.trackLength;
                capRight = true;
            }

            // A span listener takes over the handle and body images and may draw the playhead and
            // edge overlays itself. The flags set here stop those from being drawn a second time
            // below.
            if (timeline.spanListener != null) {
                timeline.spanListener.configure(startX, endX, timeline.trackLength, trackHeight,
                        pixelsPerMs, timeline.viewStart, capLeft, capRight);

                startImage = (BufferedImage) timeline.spanListener.getImage();
                endImage = (BufferedImage) timeline.spanListener.getThumbnail();
                centerImage = (BufferedImage) timeline.spanListener.getPreview();

                if (timeline.spanListener.isReady() && (playheadImage != null)) {
                    if (!timeline.isPlayheadOutOfView()) {
                        playheadRemainsDrawn = true;
                        g.drawImage(playheadImage, playheadClamp + timeline.leftPadding
                                - playheadImage.getWidth(null) / 2, 0, null);
                    }
                }

                if (timeline.spanListener.isSeeking()) {
                    overlayRemainsDrawn = true;

                    if ((timeline.viewStart == 0) && (realStartOverlay != null)) {
                        g.drawImage(realStartOverlay, 4, 0, null);
                    }

                    if (((timeline.visibleSpan + timeline.viewStart) == timeline.duration)
                            && (realEndOverlay != null)) {
                        g.drawImage(realEndOverlay,
                                overlayItem.getSize3().width - realEndOverlay.getWidth(null) - 4, 0, null);
                    }
                }
            }

            boolean overridePainting = timeline.spanListener != null;
            int width = endX - startX;

            // Missing handle images fall back to the body image when the listener is not painting
            // and no selection is active.
            if (!timeline.selectionActive && !overridePainting) {
                if (startImage == null)
                    startImage = centerImage;

                if (endImage == null)
                    endImage = centerImage;

                // A span of at most one pixel is drawn only with the body image.
                if (width <= 1) {
                    endImage = startImage = centerImage;
                    width = 1;
                } else if (width < (startImage.getWidth() + endImage.getWidth())) {
                    startImage =
                            startImage.getSubimage(0, 0, width / 2, startImage.getHeight());
                    endImage = endImage.getSubimage(0, 0, width / 2, endImage.getHeight());
                }
            }

            g.setClip(startX, 0, width, trackHeight);

            // The body image is tiled across the span, skipping the columns covered by the handles
            // unless a selection, the listener or a single-image span is in play. Tiles are only
            // drawn between leftPadding and trackLength plus rightImageWidth.
            for (int xStrip = startX; xStrip < startX + width; xStrip += centerImage.getWidth(null)) {
                if (timeline.selectionActive
                        || overridePainting
                        || (startImage == centerImage)
                        || ((xStrip >= (startX + startImage.getWidth(null))) && (xStrip < (endX - endImage
                        .getWidth(null))))) {
                    if ((xStrip >= timeline.leftPadding)
                            && (xStrip <= timeline.trackLength + rightImageWidth)) {
                        g.drawImage(centerImage, xStrip, 0, null);
                    }
                }
            }

            int clipX = timeline.leftPadding;
            int clipWidth = timeline.trackLength;

            // In selection mode, the start handle and the clip move 18 pixels outward, matching
            // the waveform gap drawn earlier.
            if (timeline.selectionActive) {
                startX -= 18;
                endX += 0;

                clipX -= 18;
                clipWidth += 36;
            }

            g.setClip(clipX, 0, clipWidth, timeline.controlsPanel.getHeight());
            // The marker cache is drawn after the span body so markers remain visible over it.
            g.drawImage(timeline.cachedWaveform, 0, 0, null);

            // Handles of at most 1x1 pixel are treated as absent. When the listener paints, the
            // start handle is shifted right by the listener's width.
            if (!capLeft && ((startImage.getWidth(null) > 1)
                    || (startImage.getHeight(null) > 1))) {
                if (!overridePainting)
                    g.drawImage(startImage, startX, 0, null);
                else
                    g.drawImage(startImage, startX + timeline.spanListener.getWidth(), 0, null);

                int startWidth = startImage.getWidth(null);

                // A 1-pixel handle gets a 5-pixel hit rectangle. It is centred on the edge except
                // in selection mode, where it starts at the edge.
                if (startWidth == 1)
                    startWidth = 5;

                startImageRect = timeline.spanListener == null
                        ? new Rectangle(timeline.selectionActive ? startX : startX - startWidth / 2, (trackHeight - startImage
                        .getHeight(null)) / 2, startWidth, startImage.getHeight(null))
                        : timeline.spanListener.getBounds(startX);

                // Handle hit regions are only registered once the edit span is committed. The
                // start uses a locked entry and the end uses a fixed entry.
                if (timeline.committed)
                    timeline.hitRegions.add(new LockedHitTestEntry(this, startImageRect,
                            timeline.nextSpan, false, overridePainting));
            }

            if (!capRight && ((endImage.getWidth(null) > 1)
                    || (endImage.getHeight(null) > 1))) {
                // Without the listener, the end handle ends at endX, or starts at endX in
                // selection mode. With the listener, it is shifted right by the listener's height.
                if (!overridePainting)
                    g.drawImage(endImage, timeline.selectionActive ? endX : endX - endImage.getWidth(null), 0, null);
                else
                    g.drawImage(endImage, endX + timeline.spanListener.getHeight(), 0, null);

                int endRectX = endX;
                int endWidth = endImage.getWidth(null);

                // A 1-pixel end handle gets a 5-pixel hit rectangle centred on endX. Wider handles
                // start their rectangle at endX.
                if (endWidth == 1) {
                    endWidth = 5;
                    endRectX = endX - endWidth / 2;
                }

                endImageRect = timeline.spanListener == null
                        ? new Rectangle(endRectX, (trackHeight - endImage.getHeight(null)) / 2,
                        endWidth, endImage.getHeight(null))
                        : timeline.spanListener.getSegmentBounds(endX);

                if (timeline.committed)
                    timeline.hitRegions.add(new FixedHitTestEntry(this, endImageRect,
                            timeline.nextSpan, true, overridePainting));
            }

            g.setClip(null);
        } else {
            // Without an edit span, only the marker cache is drawn, clipped to the track.
            g.setClip(timeline.leftPadding, 0, timeline.trackLength, timeline.controlsPanel.getHeight());
            g.drawImage(timeline.cachedWaveform, 0, 0, null);
            g.setClip(null);
        }

        // The real-start and real-end overlays mark that the view reaches time 0 or the full
        // duration. They are inset 4 pixels from the item edges.
        if (!overlayRemainsDrawn) {
            if ((timeline.viewStart == 0) && (realStartOverlay != null)) {
                g.drawImage(realStartOverlay, 4, 0, null);
            }

            if (((timeline.visibleSpan + timeline.viewStart) == timeline.duration)
                    && (realEndOverlay != null)) {
                g.drawImage(realEndOverlay,
                        overlayItem.getSize3().width - realEndOverlay.getWidth(null) - 4, 0, null);
            }
        }

        if (timemarksShown) {
            String markLabel;
            int labelWidth;

            // The "0" label and the start mark appear only when the view begins at 0 and the
            // playhead is not at 0.
            if ((timeline.viewStart == 0) && (timeline.currentTime != 0)) {
                g.setFont(startFont);
                g.setColor(startColor);

                y = startY;
                markLabel = "0";
                labelWidth = g.getFontMetrics().stringWidth(markLabel);

                g.drawString(markLabel, timeline.leftPadding - labelWidth / 2 + 1, startSpacer + y);

                if (startMark != null)
                    g.drawImage(startMark.getCenter(), timeline.leftPadding, y, null);
            }

            // The end label shows the formatted duration. It only appears when the view reaches
            // the end and the playhead is elsewhere.
            if (((timeline.visibleSpan + timeline.viewStart) == timeline.duration)
                    && (timeline.currentTime != timeline.duration)) {
                g.setFont(endFont);
                g.setColor(endColor);

                y = endY;
                markLabel = TimeFormatter.formatClock(timeline.duration, false);
                labelWidth = g.getFontMetrics().stringWidth(markLabel);

                g.drawString(markLabel, timeline.leftPadding + timeline.trackLength - labelWidth / 2,
                        endSpacer + y);

                if (endMark != null)
                    g.drawImage(endMark.getCenter(), timeline.leftPadding + timeline.trackLength, y, null);
            }
        }

        // The playhead is centred on its clamped position unless it is out of view or the listener
        // already drew it.
        if (!timeline.isPlayheadOutOfView()) {
            if (!playheadRemainsDrawn) {
                if (playheadImage != null) {
                    g.drawImage(playheadImage,
                            playheadClamp + timeline.leftPadding - playheadImage.getWidth(null) / 2, 0, null);
                }
            }
        }

        // The selection overlay is centred on the hovered marker edge found earlier, both
        // horizontally and on the track.
        if (hoveredX != -1)
            g.drawImage(selectedMarkerOverlay,
                    hoveredX - selectedMarkerOverlay.getWidth(null) / 2,
                    (trackHeight - selectedMarkerOverlay.getHeight(null)) / 2, null);

        // While zoomed and not playing, the zoom overlay is drawn as a left cap, one centre column
        // per track pixel, and a right cap.
        if ((timeline.togglePosZoomOverlay != null) && (timeline.visibleSpan != timeline.duration)
                && (timeline.frameDisplay.getState() != State.play)) {
            g.drawImage(timeline.togglePosZoomOverlay.getLeft(), 0, 0, null);

            int leftWidth = timeline.togglePosZoomOverlay.getLeft().getWidth(null);

            for (int x = leftWidth; x < timeline.trackLength + leftWidth; x++) {
                g.drawImage(timeline.togglePosZoomOverlay.getCenter(), x, 0, null);
            }

            g.drawImage(timeline.togglePosZoomOverlay.getRight(), timeline.trackLength + leftWidth, 0,
                    null);
        }

        // onDone runs last, after every hit region of this paint has been recorded.
        if (timeline.onDone != null)
            timeline.onDone.run();
    }

}
