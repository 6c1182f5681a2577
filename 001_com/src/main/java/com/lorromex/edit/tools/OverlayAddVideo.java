package com.lorromex.edit.tools;

import com.lorromex.FileVideoUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.VideoFileChooser;
import com.lorromex.edit.display.RecentListDir;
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

    /** The span the overlay goes over, and the tool's opening, told once the video is placed. */
    private TimeSpan span;
    private ResultCallback opened;

    /** The overlay is placed once its video is picked and exported (addVideoOverlay). */
    @Override
    public void setup(EditController controller, TimeSpan span) {
        this.span = span;
    }

    /** Picks the video through the video chooser; the tool opens once it is exported. */
    @Override
    public boolean startCreate(String id, EditController controller, ResultCallback callback) {
        opened = callback;
        VideoFileChooser chooser = new VideoFileChooser(properties, RecentListDir.Type.insertvideo, FileVideoUtils.TrackType.overlayVideo, "OverlayVideoDir");
        chooser.chooseVideo(controller.getSize(), new VideoAddCallback(this, controller, span));
        return true;
    }

    /** Starts the edit of a new video overlay over span, showing the exported video. */
    void addVideoOverlay(EditController controller, TimeSpan span) {
        addOverlay(Overlay.Type.video, ModSelections.Type.overlay_video, controller, span);
        opened.onResult(true);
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
