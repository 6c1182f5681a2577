/*
 * Declares what an overlay editing context offers: overlay list changes, playback seeking and
 * scheduling, the selected time span, the selection store, undo and redo, and access to mod
 * selections and styles.
 */
package com.lorromex.edit;

import com.lorromex.common.TimeSpan;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyleService;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.edit.overlay.overlays.AudioOverlay;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.modify.ModSelections;

import java.awt.Point;
import java.util.Collection;
import java.util.List;

public interface OverlayEditContext
{
    /**
     * Interface fields are implicitly public static final, so these two ImageOverlay objects are
     * created once and shared by every implementor; they are distinct objects.
     */
    Overlay placeholderOverlay = new ImageOverlay();
    Overlay emptyOverlay = new ImageOverlay();

    void reset();
    boolean addOverlay(Overlay overlay);
    void refresh();
    void scheduleAt(long t, long after, Runnable runnable);
    void seekTo(long t);
    Timeline getOverlayTrack();
    boolean isPlaying();
    TimeSpan getCurrentSpan();
    void setOverlays(Collection newOverlays);
    void applySelection(ValueStore selection);
    ValueStore getSelection();
    ValueStore getOriginalSelection();
    List<OverlayedSelection> getEdits();
    List getOverlays();
    TimeSpan getTimeSpan();
    void undo();
    void redo();
    void setSpan(long start, long length);
    void setSpanHolder(TimeSpan selectionHolder);
    void selectOverlay(AudioOverlay overlay);
    ModSelections getSelections();
    OverlayStyleService getStyleService();
    Point getOrigin();
    void flush();
    void setEditable(boolean editable);
    void removeOverlay(Overlay overlay);
}
