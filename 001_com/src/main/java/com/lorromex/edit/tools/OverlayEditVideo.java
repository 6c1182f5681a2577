/*
 * Edits an existing video overlay and supplies its audio span and preview. attach publishes the
 * overlay's mod name to ModSelectedOverlayVideo and keeps the original span widened by both
 * transitions. reset and createSelection clear that name before handing over to the base class.
 * getAudioSpan merges the kept span with the current edit span, widened the same way, so the audio
 * covers both where the overlay was and where it is now, and asExportConfig builds a video task
 * for the preview.
 */
package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.WrappedTimeSpan;
import com.lorromex.edit.overlay.overlays.VideoOverlay;
import com.lorromex.modify.ModSelectedOverlayVideo;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;

public class OverlayEditVideo extends OverlayEdit implements OverlayWithAudio {
    /**
     * The span expanded by the transition times
     */
    private SpanHolder span;

    public OverlayEditVideo() {
        super();
    }

    @Override
    public void attach(EditController editController, TimeSpan timeSpan) {
        super.attach(editController, timeSpan);

        ModSelectedOverlayVideo.setOverlayName(
            editController.getSelections().getModName(getOverlayedSelection().getSelectionIndex())
        );

        long transitionStart = getOverlayedSelection().getTransitionStart(selectedOverlay);
        long transitionEnd = getOverlayedSelection().getTransitionEnd(selectedOverlay);
        // Widens the span by both transitions: start 1000, length 500 and transitions of 100 and
        // 200 give start 900 and length 800.
        span = new SpanHolder(
            timeSpan.getStart() - transitionStart,
            timeSpan.getLength() + transitionStart + transitionEnd
        );
    }

    @Override
    public void reset() {
        ModSelectedOverlayVideo.setOverlayName(null);

        super.reset();
    }

    @Override
    public boolean createSelection(ModSelections ms, String modName, TimeSpan timeSpan) {
        ModSelectedOverlayVideo.setOverlayName(null);

        return super.createSelection(ms, modName, timeSpan);
    }

    @Override
    public void setUndoFlags(long l) {
        undoFlags = l;
    }

    @Override
    public Selection getSelection() {
        return editController.getSelections().getSelection(getOverlayedSelection().getSelectionIndex());
    }

    @Override
    public com.lorromex.common.TimeSpan getAudioSpan() {
        long transitionStart = getOverlayedSelection().getTransitionStart(selectedOverlay);
        long transitionEnd = getOverlayedSelection().getTransitionEnd(selectedOverlay);

        // Combines the span kept by attach with the widened current edit span through hull, so
        // attach must run before this method.
        SpanHolder editSpan2 = span.hull(new SpanHolder(
            this.editSpan.getStart() - transitionStart,
            this.editSpan.getLength() + transitionStart + transitionEnd
        ));

        return new WrappedTimeSpan(editSpan2);
    }

    public boolean hasAudioTrack() {
        return true;
    }

    @Override
    public ExportConfig asExportConfig(EditController editController, TimeSpan timeSpan) {
        String videoName = editController.getSelections().getModName(getOverlayedSelection().getSelectionIndex());

        Selection videoSelection = OverlayAddVideo.videoSelection(getOverlayedSelection(), selectedOverlay, timeSpan);
        // The task is kept in the inherited audioSource field and also passed to previewSelection.
        audioSource = OverlayAddVideo.newVideoTask(editController.getSelections(), videoSelection, (VideoOverlay) selectedOverlay, videoName);

        return editController.previewSelection(videoSelection, audioSource, editController.getTimeline(), editContext.getStyleService());
    }
}
