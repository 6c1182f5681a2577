/*
 * Pastes a copied video overlay. It copies the overlay's media file, and its audio if there is
 * any, into the target selections under a new pending name. That name is kept in videoFileName,
 * and asExportConfig later uses it to build the preview's video task, so copyOverlayMedia has to
 * run first. getFrameSource points at the pasted selection's media file, and getAudioSpan covers
 * the selection widened by the overlay's start and end transitions.
 */
package com.lorromex.edit.tools;

import com.lorromex.FileVideoUtils;
import com.lorromex.ExportConfig;
import com.lorromex.ResampleAudioReader;
import com.lorromex.common.FileUtils;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.ScaledProgressListener;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;
import com.lorromex.edit.EditController;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.WrappedTimeSpan;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.dim.ChromaImageOverlay;
import com.lorromex.edit.overlay.overlays.VideoOverlay;
import com.lorromex.modify.ModSelections.Selection;

import java.awt.image.BufferedImage;
import java.io.IOException;

public class OverlayPasteVideo extends OverlayPaste implements OverlayWithAudio {
    /**
     * Name of the copied video in the target selections
     */
    private String videoFileName;
    
    public OverlayPasteVideo() {
    }


    @Override
    public void setUndoFlags(long l) {
        undoFlags = l;
    }

    @Override
    public Selection getSelection() {
        // Resolves the selection through the overlayed selection's index in the controller's
        // current selections.
        return editController.getSelections().getSelection(getOverlayedSelection().getSelectionIndex());
    }
    @Override
    public com.lorromex.common.TimeSpan getAudioSpan() {
        Selection selection = getSelection();
        long transitionStart = getOverlayedSelection().getTransitionStart(selectedOverlay);
        long transitionEnd = getOverlayedSelection().getTransitionEnd(selectedOverlay);

        // Start 2000, length 3000 and transitions of 100 and 200 give a span from 1900 with length
        // 3300.
        SpanHolder span = new SpanHolder(
            selection.getStartMS() - transitionStart,
            selection.getLength() + transitionStart + transitionEnd
        );

        return new WrappedTimeSpan(span);
    }
    public boolean hasAudioTrack() {
        return true;
    }

    @Override
    protected String getFrameSource(EditController gotoController, OverlayedSelection gotoSelection) {
        String modName = gotoController.getSelections().getModName(gotoSelection.getSelectionIndex());
        TmpDir tmpDir = gotoController.getSelections().getTmpDir();

        // A "videoFrame:" prefix followed by the media file of the pasted selection's mod.
        return "videoFrame:" + FileVideoUtils.getMediaFile(tmpDir, modName);
    }

    @Override
    protected void copyOverlayMedia(Overlay.Type gotoType, EditController frameController, EditController gotoController, OverlayedSelection frameSelection, OverlayedSelection gotoSelection, ProgressListener progressCallback) {
        String targetName = frameController.getSelections().createPendingName();
        TmpDir targetDir = frameController.getSelections().getTmpDir();
        String sourceName = gotoController.getSelections().getModName(frameSelection.getSelectionIndex());
        TmpDir sourceDir = gotoController.getSelections().getTmpDir();

        videoFileName = targetName;

        // Checked once before copying; it decides both whether the audio is copied and how
        // progress is reported.
        boolean hasAudio = ResampleAudioReader.hasAudio(sourceDir, sourceName);

        try {
            // With audio, the two copies report through ScaledProgressListener instances built
            // with 0 of 2 and 1 of 2; without audio, the video copy reports to progressCallback
            // directly.
            FileUtils.copyFile(
                FileVideoUtils.getMediaFile(sourceDir, sourceName),
                FileVideoUtils.getMediaFile(targetDir, targetName),
                hasAudio
                    ? new ScaledProgressListener(
                        0,
                        2,
                        progressCallback
                    )
                    : progressCallback
            );
            
            if (hasAudio) {
                ResampleAudioReader.copyAudioFile(
                    sourceDir, 
                    sourceName, 
                    targetDir,  
                    targetName, 
                    new ScaledProgressListener(
                        1,
                        2,
                        progressCallback
                    )
                );
            }
        } catch (IOException e) {
            // IO failures are rethrown unchecked with the cause kept, because the overridden
            // signature declares no checked exceptions.
            throw new RuntimeException("Failed to copy video overlay info", e);
        }

        VideoOverlay videoOverlay = (VideoOverlay) gotoSelection.getActiveOverlays().iterator().next();
        // Gives the chroma handler the frame at the start of the selection's first span, so the
        // pasted overlay shows that frame.
        BufferedImage activeFrame = videoOverlay.getFrameImage(gotoSelection, gotoSelection.getFirstSpan().getStart());
        ((ChromaImageOverlay) videoOverlay.getHandler()).setImage(activeFrame);
    }

    @Override
    public ExportConfig asExportConfig(EditController editController, TimeSpan span) {
        Selection videoSelection = OverlayAddVideo.videoSelection(getOverlayedSelection(), selectedOverlay, span);
        // Uses videoFileName, which stays null unless copyOverlayMedia has run.
        audioSource = OverlayAddVideo.newVideoTask(editController.getSelections(), videoSelection, (VideoOverlay) selectedOverlay, videoFileName);

        return editController.previewSelection(videoSelection, audioSource, editController.getTimeline(), editContext.getStyleService());
    }
}
