/*
 * Maps timeline time onto a video file's own time and reads frames, duration and audio presence
 * from that file in the selections' temp directory. Each time-based method subtracts the
 * selection's first span start and adds the stored start offset. File lookup goes through
 * getFileName, which also handles selections not yet in the list. Editing and rendering both use
 * the same VideoEditor.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.FileVideoFrameReader;
import com.lorromex.FileVideoUtils;
import com.lorromex.FrameReader;
import com.lorromex.FrameSource2;
import com.lorromex.ResampleAudioReader;
import com.lorromex.common.TmpDir;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.editors.ImageOverlayEditor;
import com.lorromex.edit.overlay.editors.VideoEditor;
import com.lorromex.edit.value.type.VideoOptionType;

import java.awt.image.BufferedImage;

public class VideoOverlay extends ImageOverlay {

    /**
     * Returns the video_start_pos_ms option, or 0 when it is unset; the result is added to every
     * file time computed below.
     */
    public long notifyModelChanged() {
        Long startPosMs = (Long) getValue(VideoOptionType.video_start_pos_ms);
        return startPosMs == null ? 0 : startPosMs;
    }

    public boolean isUseAudio() {
        Boolean useAudio = (Boolean) getValue(VideoOptionType.video_use_audio);
        // An unset option counts as true, so audio is used by default.
        return useAudio == null ? true : useAudio;
    }

    /**
     * The video file of selection; a new overlay's selection, not in the list yet, has the pending
     * name, as in getFrameImage.
     */
    String getFileName(OverlayedSelection selection) {
        return selection.getSelectionIndex() < 0 ? getSelections().createPendingName() : getSelections().getModName(selection.getSelectionIndex());
    }

    public long getDuration(OverlayedSelection selection) {
        String fileName = getFileName(selection);
        return FileVideoUtils.getVideoInfo(getSelections().getTmpDir(), fileName).getDurationMs();
    }

    public BufferedImage getFrameImage(OverlayedSelection selection, long time) {
        // Example: a span starting at 5000 ms, an offset of 2000 and a time of 8000 give file time
        // 5000.
        long localTime = time - selection.getFirstSpan().getStart() + notifyModelChanged();
        String fileName = getFileName(selection);
        TmpDir dir = getSelections().getTmpDir();
        // Opens a reader at the file time and returns a single frame image through
        // FrameReader.readOnce.
        return (BufferedImage) FrameReader.readOnce(new FileVideoFrameReader(dir, fileName, localTime)).getImage();
    }

    public FrameSource2 createFrameSource(OverlayedSelection selection, long time) {
        long localTime = time - selection.getFirstSpan().getStart() + notifyModelChanged();
        String fileName = getFileName(selection);
        TmpDir dir = getSelections().getTmpDir();
        return new FileVideoFrameReader(dir, fileName, localTime);
    }

    public boolean hasVideoFile(OverlayedSelection selection) {
        String fileName = getFileName(selection);
        // Reports whether the file has audio, using ResampleAudioReader.hasAudio.
        return ResampleAudioReader.hasAudio(getSelections().getTmpDir(), fileName);
    }

    public long toLocalTime(OverlayedSelection selection, long time) {
        return time - selection.getFirstSpan().getStart() + notifyModelChanged();
    }

    public VideoEditor getVideoEditor() {
        return (VideoEditor) super.getEditor();
    }

    @Override
    protected OverlayInputHandler createRenderer() {
        return new VideoEditor(this);
    }

    @Override
    public ImageOverlayEditor getEditor() {
        return getVideoEditor();
    }

    @Override
    public OverlayInputHandler getRenderer() {
        return getVideoEditor();
    }
}
