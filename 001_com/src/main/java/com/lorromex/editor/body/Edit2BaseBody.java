package com.lorromex.editor.body;

import com.lorromex.FileVideoUtils;
import com.lorromex.VideoPlaybackTranscodeService;
import com.lorromex.common.Logger3;
import com.lorromex.display.HtmlFloatingWindow;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.edit.EditControls;
import com.lorromex.edit.EditController;
import com.lorromex.editor.Body;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.UnloadResponse;
import com.lorromex.userdata.Recording;

import java.awt.EventQueue;

import javax.swing.JPanel;

/**
 * What the edit2 screens (edit, preview, captions, script) share: the recording under edit, its
 * edit session, the player state and the timeline controls.
 */
public abstract class Edit2BaseBody extends BaseBody {
    Recording recording;
    EditController editSession;
    EditControls timeline;
    ScreencastFrameDisplay frameDisplay;
    HtmlFloatingWindow posBar;
    long position;
    float playSpeed = 1.0F;
    boolean pendingPlay;
    boolean upgraded;
    boolean tooltipShown;
    boolean needsOptimize;

    /**
     * Lifecycle: each screen overrides the one step it names; the others pass along.
     */
    public void setPanel(JPanel panel) {
        initialize(panel);
    }

    public void initialize(JPanel panel) {
        buildBody(panel);
    }

    public void buildBody(JPanel panel) {
        initBody(panel);
    }

    public void initBody(JPanel panel) {
    }

    public void clear() {
        release();
    }

    public void release() {
        releaseBody();
    }

    public void releaseBody() {
        onClose();
    }

    public void onClose() {
        stopPlayback();
    }

    public UnloadResponse getUnloadResponse(boolean windowClosing, boolean popup) {
        return canUnload(windowClosing, popup);
    }

    /**
     * A screen that plays may leave at once; screens with unsaved work answer otherwise.
     */
    public UnloadResponse canUnload(boolean autoSaving, boolean isCommit) {
        return new UnloadResponse(Body.UnloadResponseType.ALLOW);
    }

    /**
     * Moves the playhead to pos; while isAdjusting the user is still dragging.
     */
    protected abstract void seekTo(long pos, boolean isAdjusting);

    /**
     * Stops what the shared part runs while playing; the screens stop their player after it (the
     * timeline stays: releaseBody stops it).
     */
    protected void hideTooltip() {
        pendingPlay = false;
    }

    boolean isPlaying() {
        return frameDisplay != null && frameDisplay.getState() == ScreencastFrameDisplay.State.play;
    }

    /**
     * Plays from the playhead: the seek resumes the player at playSpeed once it has settled.
     */
    void startPlayback() {
        if (isPlaying())
            return;
        pendingPlay = true;
        frameDisplay.setState(ScreencastFrameDisplay.State.play);
        seekTo(position, false);
    }

    void stopPlayback() {
        if (isPlaying())
            hideTooltip();
    }

    void setPlaySpeed(float speed, boolean restart) {
        playSpeed = speed;
        if (restart && isPlaying())
            seekTo(position, false);
    }

    /**
     * Called when the player could not seek: playback stops at the playhead. Returns true as the
     * failure has been handled.
     */
    boolean startSeek() {
        Logger3.info("Seek failed at " + position + "; stopping playback");
        hideTooltip();
        return true;
    }

    /**
     * Asks, for a recording with a video file, whether it plays back smoothly; if not, the
     * transcode service starts making the optimized copy in the background.
     */
    void startOptimizer() {
        if (recording == null || !FileVideoUtils.mediaFileExists(recording.getTmpDir(), recording.getId()))
            return;
        needsOptimize = VideoPlaybackTranscodeService.getPlaybackParts(recording.getTmpDir(), recording.getId()) != null;
    }

    /**
     * Shows once per screen the tooltip that playback is being optimized.
     */
    void showOptimizeTooltip() {
        if (!needsOptimize || tooltipShown || posBar == null)
            return;
        posBar.setHtml(properties.getText(configPrefix, "optimize.tooltip.html", ""), null);
        EventQueue.invokeLater(new TooltipShownRunnable(this));
    }
}
