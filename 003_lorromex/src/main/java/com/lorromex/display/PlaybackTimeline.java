package com.lorromex.display;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import com.lorromex.common.MarkPositions;

/**
 * The state of a playback timeline that the handlers of its bar items share: the play position
 * and end, the part of the timeline in view, the selection being dragged and the marks. The
 * handlers change it and report to the timeline's listener.
 */
class PlaybackTimeline {
    /** A dragged position this many ms or less before the end goes to the end. */
    static final long END_SNAP_THRESHOLD = 250;

    /** Hears what is done on the timeline. */
    interface TimelineListener {
        void playStateChanged();

        /** The selection, as its earlier end and a length of 0 or more; -1 and 0 for none. */
        void selectionChanged(long startMS, long lengthMS);

        /** dragging is true while the position is still being dragged. */
        void seek(long positionMS, boolean dragging);

        void markChanged(MarkPositions.Mark mark, long startMS, long lengthMS);
    }

    /** Says which marks may be snapped to and moved: the mark, or null where it may not. */
    interface MarkEditor {
        MarkPositions.Mark resolve(MarkPositions.Mark mark, boolean atStart);
    }

    /** The timeline as shown: its cursor, its drawing and where its items lie. */
    interface TimelineView {
        void setCursor(Cursor cursor);

        void redraw();

        /** Where the item lies on the screen. */
        Point getItemLocation(MediaItem item);
    }

    final ScreencastFrameDisplay frameDisplay;
    final TimelineListener timelineListener;
    MarkPositions markPositions;
    MarkEditor markEditor;

    boolean playing;
    long positionMS;
    long endMS;
    /** The part of the timeline in view. */
    long visibleStartMS;
    long visibleLengthMS;
    /** A position a drag snaps to when near it (such as where playing stopped); -1 for none. */
    long snapPointMS = -1;
    /** Samples (such as frames) lie this many ms apart; 0 when positions are not snapped. */
    long sampleMS;
    /** Where the playhead's handle is drawn; a drag starting on it keeps the position. */
    Rectangle positionBounds;

    boolean selectionEnabled;
    boolean selecting;
    long selectionStartMS = -1;
    long selectionLengthMS;

    boolean markEditingEnabled;
    MarkPositions.Mark selectedMark;
    MarkPositions.Mark snappedMark;
    boolean snappedToEnd;
    boolean draggingSelectedMark;
    /** The position of the last drag tick; -1 before the first tick of a drag. */
    long lastDragMS = -1;

    TimelineView timelineView;
    /** The frame the drag tools' menus stand over. */
    Frame properties;
    /** The drag tools of the items; at most one of them has its menu open. */
    final List dragTools = new ArrayList();

    PlaybackTimeline(ScreencastFrameDisplay frameDisplay, TimelineListener timelineListener, MarkPositions markPositions,
            long endMS) {
        this.frameDisplay = frameDisplay;
        this.timelineListener = timelineListener;
        this.markPositions = markPositions;
        this.endMS = endMS;
        this.visibleLengthMS = endMS;
    }

    /** Where a drag tool's menu opens: at the item. */
    Point getDragPosition(MediaItem item) {
        return timelineView.getItemLocation(item);
    }

    /** The position on the nearest sample, never past the end. */
    long sampleSnap(long positionMS, int x) {
        if (sampleMS <= 0) {
            return positionMS;
        }
        return Math.min(endMS, Math.round((double) positionMS / sampleMS) * sampleMS);
    }
}
