/*
 * Adapts an Edit2ShotBody to ExtendedEditContext so an inspector tool can report its buttons back.
 * update deletes the selected overlay, reset applies the active tool and refresh cancels it; each
 * then notifies the body's static inspector listeners along with the editMode flag. addOverlay
 * polls those same listeners to choose Cancel or Done when a click lands outside the inspector.
 * The timeline, playback state, span, selections and style service come from the body, while many
 * other members do nothing or return null or an empty list.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.edit.ExtendedEditContext;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyleService;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.edit.overlay.overlays.AudioOverlay;
import com.lorromex.modify.ModSelections;

import java.awt.EventQueue;
import java.awt.Point;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class InspectorToolListener implements ExtendedEditContext {

    final Edit2ShotBody body;
    final boolean editMode;

    InspectorToolListener(Edit2ShotBody body, boolean editMode) {
        super();
        this.body = body;
        this.editMode = editMode;
	}

    @Override
    public void update() {
        Logger3.log((Object)"==== Tool requested Delete");
        Overlay overlay = body.overlayContainer.getSelectedOverlay();
        // The id is read before resetTool runs, and the overlay is looked up again by that id.
        // Deletion therefore uses the instance the body holds after the reset, while listeners
        // still receive the originally selected object.
        long id = overlay.getId();
        body.resetTool(false);
        body.deleteOverlay(body.findOverlayById(id));
        for (Edit2ShotBody.InspectorListener listener : Edit2ShotBody.inspectorListeners) {
            listener.inspectorClosed(overlay, editMode);
        }
    }

    @Override
    public boolean addOverlay(Overlay overlay) {
        boolean cancel = false;
        for (Edit2ShotBody.InspectorListener listener : Edit2ShotBody.inspectorListeners) {
            Boolean answer = listener.canInspect(overlay, editMode);
            if (null != answer) {
                // Cancel wins if any listener answers true; null answers abstain and a false
                // cannot undo an earlier true. With no listeners the result is false, which is
                // logged as Done.
                cancel |= answer.booleanValue();
            }
        }

        Logger3.logf(
            "==== Tool clicked outside of Inspector and requests that \"%s\" be implied",
            new Object[] {
                cancel
                ? "Cancel"
                : "Done"
            });
        return cancel;
    }

    @Override
    public void reset() {
        Logger3.log((Object)"==== Tool requested OK");
        // The selection is captured before runActiveTool, so listeners receive the overlay that
        // was being edited.
        Overlay overlay = body.overlayContainer.getSelectedOverlay();
        body.runActiveTool();
        for (Edit2ShotBody.InspectorListener listener : Edit2ShotBody.inspectorListeners) {
            listener.inspectorChanged(overlay, editMode);
        }
    }

    @Override
    public void refresh() {
        Logger3.log((Object)"==== Tool requested Cancel");
        Overlay overlay = body.overlayContainer.getSelectedOverlay();
        body.cancelTool();
        for (Edit2ShotBody.InspectorListener listener : Edit2ShotBody.inspectorListeners) {
            listener.inspectorClosed(overlay, editMode);
        }
    }

    @Override
    public void scheduleAt(long time, long after, Runnable callback) {
    }

    @Override
    public void seekTo(long time) {
    }

    @Override
    public Timeline getOverlayTrack() {
        return body.timeMapper;
    }

    @Override
    public boolean isPlaying() {
        return body.frameDisplay.getState() == ScreencastFrameDisplay.State.play;
    }

    @Override
    public TimeSpan getCurrentSpan() {
        return body.defaultSpan;
    }

    @Override
    public void setOverlays(Collection collection) {
    }

    @Override
    public void applySelection(ValueStore selection) {
    }

    @Override
    public ValueStore getSelection() {
        return null;
    }

    @Override
    public ValueStore getOriginalSelection() {
        return null;
    }

    @Override
    public List getEdits() {
        // Returns the body's overlaySelections list itself rather than a copy.
        return body.overlaySelections;
    }

    @Override
    public List getOverlays() {
        return Collections.emptyList();
    }

    @Override
    public TimeSpan getTimeSpan() {
        return null;
    }

    @Override
    public void undo() {
    }

    @Override
    public void redo() {
    }

    @Override
    public void setSpan(long start, long length) {
    }

    @Override
    public void setSpanHolder(TimeSpan selectionHolder) {
    }

    @Override
    public void selectOverlay(AudioOverlay overlay) {
    }

    @Override
    public ModSelections getSelections() {
        return body.selections;
    }

    @Override
    public OverlayStyleService getStyleService() {
        return body.styleService;
    }

    @Override
    public Point getOrigin() {
        return null;
    }

    @Override
    public void flush() {
        // Only the undo and redo buttons are refreshed, deferred to the event queue rather than
        // done inside the caller.
        EventQueue.invokeLater(new ShotEditTask(this));
    }

    @Override
    public void setEditable(boolean editable) {
    }

    @Override
    public void removeOverlay(Overlay overlay) {
    }
}
