/*
 * Sets up playback of a recording. It reads duration and open state from the capture reader, loads
 * cut marks and window settings for the path, and builds player controls with a PlaybackController
 * backend. Later calls go through the controls, and several are ignored until the audio engine
 * field is set. Marks shorten the playable length, which is durationMS less their total length.
 */
package com.lorromex.capture;

import com.lorromex.PlaybackEngine;
import com.lorromex.CaptureReader;
import com.lorromex.ModType;
import com.lorromex.PlayImageContainer;
import com.lorromex.SilentAudioSource;
import com.lorromex.WindowSettings;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.display.FrameDisplaySettings;
import com.lorromex.display.PlayerControls;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Container;

public class MediaPlayer {
    CaptureReader timeline;
    PlayerControls display;
    /**
     * Empty unless the settings report cuts, in which case the marks are loaded for the path.
     */
    MarkPositions marks;
    WindowSettings clock;

    PlaybackEngine audio;
    PlayImageContainer image;
    PlaybackListener listener;
    /**
     * Set at construction when the reader reports it isn't open. notifyEnd then swaps the engine
     * to silent audio.
     */
    boolean playing;
    long durationMS;

    /**
     * Starts at 0 and is updated by TimeListenerWrapper on each progress report.
     */
    long positionMS;
    String name;

    public MediaPlayer(String path, String name, CaptureReader reader, Container container, FrameDisplaySettings settings, long initialMS, boolean autoPlay, boolean looping, TimelineProgressListener progressListener) {
        marks = MarkPositions.empty();
        positionMS = 0L;

        // With no cuts in the settings, a stored cuts path for this recording replaces the given
        // path when one exists.
        if (settings.getCutCount() == 0 && ModType.cuts.getPath(path) != null)
            path = ModType.cuts.getPath(path);

        this.name = name;
        timeline = reader;
        durationMS = timeline.getDurationMs();
        playing = !timeline.isOpen();

        // clock stays null for readers that aren't seekable.
        if (timeline.isSeekable())
            clock = new WindowSettings(path);

        if (settings.getCutCount() > 0)
            marks = ModType.cuts.loadMarks(path);

        settings.setState(ScreencastFrameDisplay.State.pause);

        // The controls start paused. setSeeking and setIgnoringAudio reach this PlaybackController
        // by casting getBackend.
        display = new PlayerControls(container, settings, initialMS, durationMS, reader.getSize(), marks, new PlaybackController(this, autoPlay, looping, settings, progressListener, initialMS));
    }

    public PlayImageContainer getImage() {
        return image;
    }

    /** Set to start again from the beginning each time playback reaches the end. */
    boolean looping;
    /** Set to play backwards; kept for the engine, which plays forwards only. */
    boolean reverse;

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /** While set, the next seek restarts playback from the beginning. */
    public void setSeeking(boolean seeking) {
        ((PlaybackController) display.getBackend()).seeking = seeking;
    }

    /** While ignoring, the engine plays without sound; otherwise the recording's audio comes back. */
    public void setIgnoringAudio(boolean ignoring) {
        if (audio == null) return;

        if (ignoring)
            audio.setAudioSource(null);
        else
            ((PlaybackController) display.getBackend()).updateCutReaders();
    }

    public int getFrameCount() {
        return display.getFrameCount();
    }

    public long getPositionMS() {
        return positionMS;
    }

    public long getDurationMS() {
        // Reads the controls' duration, not the durationMS captured at construction.
        return display.getDurationMS();
    }

    /** The number of frames; it grows while the recording is still being written. */
    public long getCount() {
        return getFrameCount();
    }

    /** The length in whole seconds. */
    public int getLength() {
        // Truncates, so 61999 ms gives 61.
        return (int) (getDurationMS() / 1000L);
    }

    public void setPlaying(boolean play) {
        if (play)
            display.play();
        else
            display.pause();
    }

    public void seekTo(long timeMS) {
        if (audio == null) return;

        display.seekTo(timeMS);
    }

    public void seekRange(long startMS, long lenMS) {
        if (audio == null) return;

        display.seekRange(startMS, lenMS);
    }

    public void stopPlayback() {
        if (audio == null) return;

        display.stop();
    }

    public long getLeadingMarkMS() {
        // A leading mark is one that starts at 0. For sorted marks (0,1500) and (9000,500) this
        // returns 1500.
        if (audio != null && !marks.getMarks().isEmpty() && marks.getMarks().first().startMS == 0L)
            return marks.getMarks().first().lenMS;

        return 0L;
    }

    public long getTrailingMarkMS() {
        // The last mark counts as trailing whenever it doesn't start at 0. With the same marks
        // this returns 500, and a lone mark at 0 gives 0.
        if (audio != null && !marks.getMarks().isEmpty() && marks.getMarks().last().startMS != 0L)
            return marks.getMarks().last().lenMS;

        return 0L;
    }

    public void release() {
        // The controls are disposed even if the engine was never set. Only the engine close
        // depends on it.
        display.dispose();

        if (audio == null) return;

        audio.close();
    }

    final void notifyEnd(long timeMS) {
        // Requires audio to be set. When playing is set, the source becomes silence from timeMS
        // that is sized to the duration less marks; for example, 60000 with 5000 of marks gives
        // 55000.
        if (playing)
            audio.setSource(new SilentAudioSource(timeMS, durationMS - marks.getTotalLength()));

        audio.play();
    }
}
