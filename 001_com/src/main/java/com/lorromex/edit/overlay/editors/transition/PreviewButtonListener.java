/*
 * Plays a short preview of the overlay's start or end transition. It takes the transition from the
 * overlay's attributes, or derives one from where the overlay ends relative to the selection. It
 * then schedules playback from the transition's start for its duration, with a PreviewRunnable
 * that seeks back to previewTime afterwards.
 */
package com.lorromex.edit.overlay.editors.transition;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.OverlayTransitionInfo;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.type.OverlayTransitionValueType;

class PreviewButtonListener
implements ActivationListener {
    // Position to return to once the preview has played
    long previewTime;
    final TextTransitionPresetInspector inspector;

    PreviewButtonListener(TextTransitionPresetInspector textTransitionPresetInspector) {
        this.inspector = textTransitionPresetInspector;
    }

    @Override
    public void onActivate(EditButton editButton) {
        OverlayTransitionInfo overlayTransitionInfo = this.inspector.m_overlay.getAttributes();
        // The current playhead is the default return point; the two derived cases below override
        // it.
        this.previewTime = this.inspector.m_overlayBase.getPlayheadTime();
        if (overlayTransitionInfo == null) {
            // Derive the transition to preview from where the overlay ends relative to the selection
            long overlayEnd = this.inspector.m_overlay.getLayoutInfo().getEnd();
            // An overlay ending before the selection start is treated as a start transition. Its
            // duration is converted from milliseconds to seconds, and the return point is set that
            // many milliseconds before the selection start.
            if (overlayEnd < this.inspector.m_overlayBase.getOverlayedSelection().getStart()) {
                long startDuration = ((OverlayTransitionValue)this.inspector.m_overlay.getValue(OverlayTransitionValueType.start)).getDuration(this.inspector.m_overlay, true);
                overlayTransitionInfo = new OverlayTransitionInfo(0.0f, (float)startDuration / 1000.0f, true);
                this.previewTime = this.inspector.m_overlayBase.getOverlayedSelection().getStart() - startDuration;
            } else if (overlayEnd > this.inspector.m_overlayBase.getOverlayedSelection().getEnd()) {
                long endDuration = ((OverlayTransitionValue)this.inspector.m_overlay.getValue(OverlayTransitionValueType.end)).getDuration(this.inspector.m_overlay, false);
                overlayTransitionInfo = new OverlayTransitionInfo(1.0f, (float)endDuration / 1000.0f, false);
                this.previewTime = this.inspector.m_overlayBase.getOverlayedSelection().getEnd() + endDuration;
            }
        }
        // Seconds are converted back to milliseconds: a 1.5f duration gives 1500.
        long durationMs = (long)(overlayTransitionInfo.getDuration() * 1000.0f);
        // Start transitions begin their duration before the selection start, so a selection start
        // of 10000 with 1500 gives 8500. End transitions begin at the selection end.
        long seekTime = overlayTransitionInfo.isStart() ? this.inspector.m_overlayBase.getOverlayedSelection().getStart() - durationMs : this.inspector.m_overlayBase.getOverlayedSelection().getEnd();
        PreviewRunnable previewRunnable = new PreviewRunnable(this);
        this.inspector.m_overlayBase.editContext.scheduleAt(seekTime, durationMs, previewRunnable);
    }
}
