package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.overlays.VideoOverlay;
import com.lorromex.modify.EditableAudioSource;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;

/**
 * The tool that places a new video overlay. The video tools build their preview selection and
 * audio source through its helpers.
 */
public class OverlayAddVideo extends OverlayAdd {

    /** The name the picked video is exported under in the selections' temp dir. */
    String videoName;

    /** Starts the edit of a new video overlay over span, showing the exported video. */
    void addVideoOverlay(EditController controller, TimeSpan span) {
        addOverlay(Overlay.Type.video, ModSelections.Type.overlay_video, controller, span);
    }

    /**
     * The video overlay selection for span, widened by the overlay's transitions. Example: start
     * 10000, length 5000, transitions 500 and 300 give start 9500, length 5800.
     */
    static Selection videoSelection(OverlayedSelection overlayedSelection, Overlay overlay, TimeSpan span) {
        long transitionStart = overlayedSelection.getTransitionStart(overlay);
        long transitionEnd = overlayedSelection.getTransitionEnd(overlay);
        return new Selection(span.getStart() - transitionStart, span.getEnd() + transitionStart + transitionEnd, ModSelections.Type.overlay_video);
    }

    /**
     * The audio source that answers every lookup with selection and the overlay's video, named
     * videoName.
     */
    static EditableAudioSource newVideoTask(ModSelections selections, Selection selection, VideoOverlay overlay, String videoName) {
        return new OverlaySelectionsAdapter(selections, selection, videoName, overlay);
    }
}
