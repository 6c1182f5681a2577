package com.lorromex.capture;

import com.lorromex.FrameSource;
import com.lorromex.RegionSource;
import com.lorromex.common.TimeListener;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueSink;
import com.lorromex.display.CaptureFrame;
import com.lorromex.display.ControlFrame;
import com.lorromex.display.PreviewWindow;
import com.lorromex.display.ResourceRoot;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The recorder of a capture task under the names BaseCaptureTask uses: the editor's CaptureSession,
 * with its files in the temp folder of the screencast's name.
 */
public class Recorder extends CaptureSession {

    FrameFilter frameFilter;

    public Recorder(String name, ResourceRoot preferences, MicService lines, FrameSource producer, ConfigService source,
            RecorderListener listener, int frameRate, long maxDurationMs) {
        super(TmpDir.forKey(name), name, preferences, lines, producer, source, listener, frameRate, maxDurationMs);
    }

    public void setTrackMouse(boolean trackMouse) {
        setActive(trackMouse);
    }

    public void setQuality(int quality) {
        setQualityLevel(quality);
    }

    public void setCustomSize(Dimension size) {
        setMinSize(size);
    }

    public void setOutputSize(Dimension size) {
        setMaxSize(size);
    }

    /** The hot key that resets (cancels) the recording. */
    public void setMicName(String key) {
        setResetKey(key);
    }

    public void setInputName(String key) {
        setAnnotateKey(key);
    }

    public void setOutputName(String key) {
        setDoneKey(key);
    }

    public void setShowCursor(boolean showCursor) {
        setStartPaused(showCursor);
    }

    public void setNoCountdown(boolean noCountdown) {
        setMouseEnabled(noCountdown);
    }

    public void setFrameFilter(FrameFilter frameFilter) {
        this.frameFilter = frameFilter;
    }

    /** Pauses a running capture or goes on with a paused one. */
    @Override
    public void setPaused(boolean paused) {
        togglePause(paused);
    }

    /** Starts recording at position; the task hears the time as it grows, then the end. */
    public void start(long position, long duration, Dimension size, TimeListener task, boolean autoStart) {
        start(position, duration, size, new TimeSink(task), autoStart);
    }

    /** Ends the recording as the done button would. */
    public void close() {
        simulateDoneClick();
    }

    public int getFrameRate() {
        return getLimit();
    }

    public Dimension getVideoSize() {
        return getScreenSize();
    }

    public String getMicName() {
        return getAudioDevice();
    }

    public RegionSource getCursorSource() {
        return getBoundsProvider();
    }

    /** Records under another name from now on (a script's next section). */
    public void setName(String name) {
        this.sessionName = name;
    }

    /** Where the recorder opens its audio line, by position, when it has no mic line. */
    public void setLineSource(LineOpener lineSource) {
        setProgressListener(lineSource);
    }

    public void setControlFrameName(String name) {
        setExportName(name);
    }

    /** Runs the action when the hot key is pressed; a key starting with "!" is one switched off. */
    public void loadBackground(String hotKey, Runnable action) {
        addHotKeyAction(hotKey, action);
    }

    /** The control bar of the capture. */
    public ControlFrame getDimension() {
        return this.controlFrame;
    }

    public CaptureFrame getCaptureFrame() {
        return this.captureFrame;
    }

    /** The web cam window while only the web cam is recorded, else null. */
    public PreviewWindow getAttachedWindow() {
        return this.controlFrame != null && this.controlFrame.isWebCamOnly() ? this.controlFrame.getWebCamWindow() : null;
    }

    /** The recording session itself, whose capture area can be kept and restored later. */
    public Recorder getSession() {
        return this;
    }

    /** A copy of the area being captured now. */
    public Rectangle snapshot() {
        return new Rectangle(getBoundsProvider().getRegion());
    }

    /** Tells the listener whether recording runs each time the display changes state. */
    public void addListener(ZoomResizeSHandler listener) {
        this.frameDisplay.addStateListener(state -> listener.onStateChanged(state == ScreencastFrameDisplay.State.capture));
    }

    /** Tells the listener whether the capture frame is showing each time the display changes state. */
    public void addListener(VisibilityChangeListener listener) {
        this.frameDisplay.addStateListener(state -> listener.onVisibilityChanged(this.captureFrame != null && this.captureFrame.isShowing()));
    }

    /** True while recording, when a scripted audio line may deliver its data. */
    public boolean isDone() {
        return getState() == ScreencastFrameDisplay.State.capture;
    }

    /** Hands the recorder's time and end to a TimeListener. */
    static class TimeSink implements ValueSink {
        final TimeListener task;

        TimeSink(TimeListener task) {
            this.task = task;
        }

        public void onLongValue(long val) {
            task.onTime(val);
        }

        public void onBooleanValue(boolean val) {
            task.onDone(val);
        }
    }
}
