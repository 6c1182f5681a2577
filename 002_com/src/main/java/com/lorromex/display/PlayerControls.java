package com.lorromex.display;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import com.lorromex.PlayImageContainer;
import com.lorromex.common.MarkPositions;

/**
 * A recording's player: its picture over the player's control bar (skin "playercontrols") in the
 * given container. The bar drives the playback backend; the cuts of the recording are its marks.
 */
public class PlayerControls {
    final PlayImageContainer image;
    final FrameDisplaySettings settings;
    final PlayerBackend backend;
    final MarkPositions marks;
    final long durationMS;
    final PlayerControlsController controller;
    /** Holds the picture over the control bar. */
    final Container container;
    /** The control bar's skin; its height is the bar's. */
    final NinePatchBorder layout;
    /** Plays, pauses and steps the backend for the bar and the player's keys. */
    final PlayerBackendControl capture;

    /** What a drag on the timeline moves: the playhead, or the trimmed start or end. */
    enum Dragging { normal, start, end }

    // The trim player's state, which its keys and its timeline share. Positions are relative to
    // the trimmed start; startOffset and endOffset are the ms trimmed off each end.
    long positionMs;
    long totalMs;
    /** What is left to play, in ms. */
    long remainingMs;
    /** The time of the frame shown last. */
    long currentTime;
    int startOffset;
    int endOffset;
    /** The timeline as last painted: its left x, its width and the playhead x on the bar. */
    int timelineLeft;
    int timelineWidth;
    int playheadX;
    /** The painted ticks: pixel x (and its neighbours) to the time of the tick. */
    final Map markPositions = new HashMap();
    boolean dragging;
    Dragging dragMode = Dragging.normal;
    /** Where the dragged trim handle is, in ms from the untrimmed start. */
    long dragPosition;
    boolean showPauseIcon;
    /** The bar as last rendered, for a panel that paints it in one go. */
    java.awt.image.BufferedImage buffer;
    PositionAware positionAware;

    public PlayerControls(Container container, FrameDisplaySettings settings, long initialMS, long durationMS,
            Dimension size, MarkPositions marks, PlayerBackend backend) {
        this.settings = settings;
        this.container = container;
        this.layout = settings.getBorder("playercontrols", true);
        this.backend = backend;
        this.marks = marks;
        this.durationMS = durationMS;
        this.totalMs = durationMS;
        this.image = new PlayImageContainer();
        this.capture = new PlayerBackendControl(this);
        // No selection (-1), and the whole recording is recorded so far.
        this.controller = new PlayerControlsController("playercontrols", JOptionPane.getFrameForComponent(container),
                container, null, null, settings, image, initialMS, durationMS, -1L, durationMS, size, null, marks,
                capture);
        controller.setImageContainer(image);
    }

    public PlayImageContainer getImage() {
        return image;
    }

    public PlayerBackend getBackend() {
        return backend;
    }

    public long getDurationMS() {
        return durationMS;
    }

    /** The frames up to the end: the first frame index whose time is past the duration. */
    public int getFrameCount() {
        int low = 0;
        int high = 1;
        while (high < Integer.MAX_VALUE / 2 && backend.toTimestamp(high) < durationMS) {
            low = high;
            high *= 2;
        }
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (backend.toTimestamp(mid) < durationMS) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    /** Plays on from the position. */
    public void play() {
        backend.seekTo(controller.getPositionMs());
    }

    public void pause() {
        backend.stop();
    }

    public void stop() {
        backend.stop();
    }

    public void seekTo(long timeMS) {
        backend.seekFrame(timeMS, false);
    }

    /** Cuts the range out of the recording. */
    public void seekRange(long startMS, long lenMS) {
        backend.setRange(startMS, lenMS);
    }

    /** The mark start nearest the playhead, relative to the trimmed start, or -1 without marks. */
    long getMarkMs() {
        long best = -1;
        for (MarkPositions.Mark mark : marks.getMarks()) {
            long markMs = mark.startMS - startOffset;
            if (best == -1 || Math.abs(markMs - positionMs) < Math.abs(best - positionMs)) {
                best = markMs;
            }
        }
        return best;
    }

    /** Trims the start. */
    void setStartOffset(int offset) {
        startOffset = offset;
        controller.refresh();
    }

    /** Trims the end. */
    void setEndOffset(int offset) {
        endOffset = offset;
        controller.refresh();
    }

    /** Seeks to an untrimmed position kept within the trims; moving while still dragged. */
    void seekTo(long timeMS, boolean moving) {
        long target = Math.max(startOffset, Math.min(totalMs - endOffset, timeMS));
        positionMs = target - startOffset;
        backend.seekFrame(target, moving);
    }

    /** Takes both trims back and goes to the start. */
    void reset() {
        startOffset = 0;
        endOffset = 0;
        seekTo(0, false);
        controller.refresh();
    }

    public void refresh() {
        controller.refresh();
    }

    /** Renders the bar again into the buffer. */
    void rebuildBuffer() {
        buffer = controller.renderImage();
    }

    /** Lays the container out again, as after a resize. */
    void layoutContainer() {
        container.validate();
    }

    /** The picture is laid out again and redrawn for its new size. */
    void layoutImage() {
        image.revalidate();
        image.refresh();
    }

    /** The bar's time labels show the position. */
    void updateTimeLabels(long positionMs) {
        controller.positionMs = positionMs;
    }

    /** The bar's total shows the position plus what is left to play. */
    void updateRemainingLabel(long remainingMs) {
        controller.setTotalMs(controller.positionMs + remainingMs);
    }

    /** The bar is painted again with its playhead at the position. */
    void updateTimeline(long positionMs, boolean moving) {
        controller.positionMs = positionMs;
        controller.refresh();
    }

    /** Where the item sits on the control bar. */
    static Point offsetOf(PlayerControls controls, ButtonItem item) {
        Point offset = controls.controller.getItemLocation(item);
        return offset != null ? offset : new Point();
    }

    public void dispose() {
        controller.dispose();
    }
}
