/*
 * Bridges OverlayEditContext calls from an edit tool to the owning Edit2Body. Most methods forward
 * to the owner's timeline, playback, selections or buttons, and a few return fixed values. The
 * tool's confirm and cancel requests arrive through reset and refresh, timeline selection goes
 * through applySelection and getSelection, and silence lookups go through getTimeSpan. flush hands
 * its work to the event queue instead of doing it inline.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.edit.OverlayEditContext;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyleService;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.edit.overlay.overlays.AudioOverlay;
import com.lorromex.edit.tools.Volume;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.modify.ModSelections;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class EditToolCallbackAdapter implements OverlayEditContext {
    final Edit2Body owner;

    EditToolCallbackAdapter(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public boolean addOverlay(Overlay overlay) {
        // Always returns false and adds nothing.
        return false;
    }

    @Override
    public void reset() {
        // Handled as the tool's OK request: the debug line is written, then confirmTool runs on
        // the owner.
        Logger3.debug((Object) "==== Tool requested OK");
        owner.confirmTool();
    }

    @Override
    public void refresh() {
        // Handled as the tool's cancel request: it calls execute with false, not cancelTool.
        Logger3.debug((Object) "==== Tool requested Cancel");
        owner.execute(false);
    }

    @Override
    public void scheduleAt(long when, long span, Runnable action) {
        // Passes the start, the span and the action straight to the owner's playRange.
        owner.playRange(when, span, action);
    }

    @Override
    public void seekTo(long pos) {
        owner.seekTo(pos, false);
    }

    @Override
    public Timeline getOverlayTrack() {
        return owner.overlayTrack;
    }

    @Override
    public boolean isPlaying() {
        // Only State.play counts as playing; every other frame display state reports false.
        return owner.frameDisplay.getState() == ScreencastFrameDisplay.State.play;
    }

    @Override
    public TimeSpan getCurrentSpan() {
        return owner.currentSpan;
    }

    @Override
    public void setOverlays(Collection overlays) {
        owner.timeline.updateSpans(overlays);
    }

    @Override
    public void applySelection(ValueStore selection) {
        owner.timeline.setSelectedItem(selection);
        // Setting the selection also calls hideAddEditMenu on the owner.
        owner.hideAddEditMenu();
    }

    @Override
    public ValueStore getSelection() {
        return owner.timeline.getSelectedItem();
    }

    @Override
    public ValueStore getOriginalSelection() {
        // The original selection is read from the timeline's active item, not from its selected
        // item.
        return owner.timeline.getActiveItem();
    }

    @Override
    public List getEdits() {
        return owner.edits;
    }

    @Override
    public List getOverlays() {
        // Returns an immutable empty list, so no overlays are listed through this adapter.
        return Collections.emptyList();
    }

    @Override
    public TimeSpan getTimeSpan() {
        // Returns null when silence detection is off or when no span contains the current
        // position. Otherwise it returns the first containing span in silencePairs order. For
        // spans around 1000–2000 and 5000–6000 with the position at 5500, it returns the second
        // span. Unlike the cut and speed-up handlers, this loop does not filter pairs by a null
        // first element.
        if (!owner.detectSilenceSpans) {
            return null;
        }
        Iterator it = owner.silencePairs.iterator();
        while (it.hasNext()) {
            Pair r = (Pair) it.next();
            if (((SpanHolder) r.getSecond()).contains(owner.position)) {
                return (TimeSpan) r.getSecond();
            }
        }
        return null;
    }

    @Override
    public void undo() {
        // Undo only calls hideAddEditMenu here.
        owner.hideAddEditMenu();
    }

    @Override
    public void redo() {
        // Redo only asks the timeline to refresh its layout.
        owner.timeline.refreshLayout();
    }

    @Override
    public void setSpan(long offset, long frameCount) {
        // The owner's range is set before the timeline refreshes, so the refresh sees the new
        // range.
        owner.setRange(offset, frameCount);
        owner.timeline.refreshAfterChange();
    }

    @Override
    public void setSpanHolder(TimeSpan span) {
        owner.timeline.onSpanChanged(span);
    }

    @Override
    public void selectOverlay(AudioOverlay overlay) {
        // Stored volume values are copied onto the overlay only when the overlay is non-null, the
        // current tool is a Volume tool and that tool is not yet modified.
        if (!(overlay == null || owner.currentTool == null || !(owner.currentTool instanceof Volume) || owner.currentTool.isModified())) {
            for (Map.Entry e : (Set<Map.Entry>) owner.volumeValues.entrySet()) {
                overlay.setValue((EditValueType) e.getKey(), (Serializable) e.getValue());
            }
        }
        // Runs in every case, including a null overlay, and hands the current span to the audio
        // controller.
        owner.audioController.setVolumeSpan(owner.currentSpan, overlay);
    }

    @Override
    public ModSelections getSelections() {
        return owner.selections;
    }

    @Override
    public OverlayStyleService getStyleService() {
        return owner.styleService;
    }

    /**
     * Returns null while the playhead is out of the timeline view. Otherwise the timeline panel must be showing,
     * or getLocationOnScreen throws.
     */
    @Override
    public Point getOrigin() {
        if (owner.timeline.isPlayheadOutOfView()) {
            return null;
        }
        Rectangle rectangle = new Rectangle(owner.timelinePanel.getLocationOnScreen());
        int g = owner.timeline.getPlayheadX();
        rectangle.x += g;
        // Raises the point from the panel bottom by 66 pixels plus the controls height plus 11
        // pixels. For a 300-pixel panel with 40-pixel controls, y grows by 300 - 66 - 40 - 11 =
        // 183.
        rectangle.y += owner.timelinePanel.getHeight() - 66 - owner.timeline.getControlsHeight() - 11;
        return rectangle.getLocation();
    }

    @Override
    public void flush() {
        // The undo and redo buttons are refreshed later on the event queue, not during this call.
        EventQueue.invokeLater(new RefreshToolbarTask(this));
    }

    @Override
    public void setEditable(boolean value) {
        // Does nothing while the owner has no OK button.
        if (owner.okButton != null) {
            owner.okButton.setEnabled(value);
        }
    }

    @Override
    public void removeOverlay(Overlay overlay) {
        // Identity checks against the two special overlay constants: emptyOverlay selects all
        // overlays, placeholderOverlay passes null as the selection, and any other overlay becomes
        // a one-element selection.
        if (overlay == emptyOverlay) {
            owner.selectAllOverlays();
        } else {
            owner.updateOverlaySelection(overlay == placeholderOverlay ? null : Collections.singletonList(overlay), null, true);
        }
    }
}
