/*
 * Drives one screen capture on its own thread, resuming from files in the temp directory when
 * saved details exist. run() loads those details, settles the capture region and microphone in the
 * config, and builds the inner recorder with the factory, display and options. It then queues
 * StartCaptureTask on the AWT event queue and waits on this object's monitor. onBooleanValue,
 * given the save decision, writes or clears the captured data, reports to the listener and
 * notifies, so run can detach its display listener and call simulateDoneClick on the recorder.
 * Setters only take effect when called before run, since their values are read while the recorder
 * is built.
 */
package com.lorromex.capture.session;

import com.lorromex.CaptureDetails;
import com.lorromex.FrameSource;
import com.lorromex.MouseFileReader;
import com.lorromex.capture.MicLineManager;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.CaptureView;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.LineOpener;
import com.lorromex.capture.MicrophoneLineProvider;
import com.lorromex.capture.ReservedMarker;
import com.lorromex.common.AppContext;
import com.lorromex.common.AudioMixers;
import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueSink;
import com.lorromex.display.DisplayListener;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Map;

import javax.sound.sampled.AudioFormat;

public class CaptureSession implements SessionControl, ValueSink, Runnable {
    TmpDir tmpDir;
    protected String name;
    private String outputDir;
    private int frameRate;
    private long maxDurationMs;
    private Dimension captureSize;
    private Point location;
    private Dimension outputSize;
    private boolean resumeExisting;
    SessionProgressListener listener;
    boolean autoStart;
    boolean trackMouse;
    boolean mirror;
    boolean splitTracks;
    /**
     * Captured length in milliseconds. It is seeded from saved details on resume and advanced by
     * onLongValue. StartCaptureTask uses it as the start position, and onBooleanValue tests it
     * against zero to choose between saving and clearing.
     */
    protected long durationMs;
    CaptureDetails details;
    private Dimension targetSize;
    private String videoOptions;
    private String audioOptions;
    private String cursorOptions;
    private String overlayOptions;
    private String extraOptions;
    /**
     * Passed to the recorder's setQualityLevel; stays 0 unless setMode is called.
     */
    private int mode = 0;
    /**
     * Null until run builds it. getPositionMs and setPaused throw IllegalStateException while it
     * is null.
     */
    protected com.lorromex.capture.CaptureSession recorder;
    protected ConfigService config;
    protected ScreencastFrameDisplay frameDisplay;
    /**
     * Kept by DisplayStateListener: capturing makes the empty status go out once per capture, and
     * wasCapturing limits elapsed reports to a pause that follows capture.
     */
    boolean capturing;
    boolean wasCapturing;
    DisplayListener displayListener;
    private boolean skipSilence;
    /**
     * When non-null, getFactory hands this one source to every session instead of a new
     * SessionFactory.
     */
    private static FrameSource sharedFactory;
    Runnable onStarted;
    /**
     * Passed to the recorder's constructor; it stays a SessionOwnerListener for this session
     * unless setCallbacks replaces it.
     */
    private ReservedMarker callbacks = new SessionOwnerListener(this);
    private LineOpener eventSource;
    CaptureView hotkeyHandler;

    public CaptureSession(TmpDir tmpDir, String name, String outputDir, int frameRate, long maxDurationMs, Dimension captureSize, Dimension outputSize, boolean resumeExisting, SessionProgressListener listener) {
        this.tmpDir = tmpDir;
        this.name = name;
        this.outputDir = outputDir;
        this.listener = listener;
        this.frameRate = frameRate;
        this.maxDurationMs = maxDurationMs;
        this.captureSize = captureSize;
        this.outputSize = outputSize;
        this.resumeExisting = resumeExisting;
    }

    public void setHotkeyHandler(CaptureView hotkeyHandler) {
        this.hotkeyHandler = hotkeyHandler;
    }

    public void setEventSource(LineOpener eventSource) {
        this.eventSource = eventSource;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public void setCaptureSize(Dimension captureSize) {
        this.captureSize = captureSize;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setTrackMouse(boolean trackMouse) {
        this.trackMouse = trackMouse;
    }

    public void setSplitTracks(boolean splitTracks) {
        this.splitTracks = splitTracks;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setCallbacks(ReservedMarker callbacks) {
        this.callbacks = callbacks;
    }

    public void setFrameDisplay(ScreencastFrameDisplay frameDisplay) {
        this.frameDisplay = frameDisplay;
    }

    public CaptureSession setTargetSize(Dimension targetSize) {
        this.targetSize = targetSize;
        return this;
    }

    public CaptureSession setVideoOptions(String videoOptions) {
        this.videoOptions = videoOptions;
        return this;
    }

    public CaptureSession setAudioOptions(String audioOptions) {
        this.audioOptions = audioOptions;
        return this;
    }

    public CaptureSession setCursorOptions(String cursorOptions) {
        this.cursorOptions = cursorOptions;
        return this;
    }

    public CaptureSession setOverlayOptions(String overlayOptions) {
        this.overlayOptions = overlayOptions;
        return this;
    }

    public CaptureSession setExtraOptions(String extraOptions) {
        this.extraOptions = extraOptions;
        return this;
    }

    public CaptureSession setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void setSkipSilence(boolean skipSilence) {
        this.skipSilence = skipSilence;
    }

    public long getPositionMs() {
        if (recorder == null) {
            throw new IllegalStateException();
        }
        return recorder.getCurrentPosition();
    }

    @Override
    public void setPaused(boolean paused) {
        if (recorder == null) {
            throw new IllegalStateException();
        }
        recorder.togglePause(paused);
    }

    /** Whether run() has built the recorder, so that setPaused reaches it. */
    public boolean isStarted() {
        return recorder != null;
    }

    public void setOnStarted(Runnable onStarted) {
        this.onStarted = onStarted;
    }

    public void setConfig(ConfigService config) {
        this.config = config;
    }

    @Override
    public void run() {
        // Set only by the catch below, where it makes run skip the wait because no capture was
        // started.
        boolean failed = false;
        try {
            if (this.config == null) {
                this.config = new CaptureConfig();
            }
            // A fresh session first clears any files left under this name, so the exists check
            // below only finds saved details when resuming.
            if (!this.resumeExisting) {
                Logger3.log((Object) ("Clearning any previous screencast with name: " + this.name));
                this.tmpDir.clearPrefix(this.name);
            }
            boolean doneFetch = false;
            if (this.tmpDir.getDataFile(this.name).exists()) {
                this.details = new CaptureDetails(this.tmpDir, this.name);
                this.durationMs = this.details.getDurationMS();
                this.frameRate = this.details.getFps();
                // Saved values override the constructor's frame rate and limit. The stored limit
                // is in seconds, so a saved 300 becomes 300000 ms.
                this.maxDurationMs = this.details.getQuality() * 1000;
                String micName = this.details.getEncoder();
                // Recomputed on resume, replacing any setSplitTracks value. It is true only when
                // mouse tracking is on and no mouse file was saved, so SessionFactory keeps the
                // cursor in the frames instead of starting a mouse file midway.
                this.splitTracks = this.trackMouse && !MouseFileReader.exists(this.tmpDir, this.name);
                Logger3.log((Object) ("Found previous details for name:" + this.name));
                Logger3.log((Object) ("durationMS:" + this.durationMs));
                Logger3.log((Object) ("micName:" + micName));
                Logger3.log((Object) ("trackMouse:" + this.trackMouse));
                Logger3.log((Object) ("frameRate:" + this.frameRate));
                Logger3.log((Object) ("maxDurationSec:" + (this.maxDurationMs / 1000)));
                // A saved mic other than "NONE" must still be among the audio mixers. Otherwise
                // resuming fails through onFailure and run returns at once, skipping the wait and
                // the cleanup below.
                if (micName != null && !micName.equals("NONE")) {
                    Map mixers = AudioMixers.getAudioMixers();
                    if (!(micName == null || mixers.containsKey(micName))) {
                        Logger3.log((Object) ("Failed to find previously used mic: " + micName));
                        this.listener.onFailure();
                        return;
                    }
                }
                doneFetch = true;
                // The saved mic goes into the config's output path, where the line check after
                // region setup reads it back.
                this.config.setOutputPath(micName);
            }
            FrameSource factory = getFactory();
            MicLineManager lineProvider = new MicrophoneLineProvider();
            if (this.frameDisplay == null) {
                this.frameDisplay = new ScreencastFrameDisplay();
            }
            // There are three cases. With both location and size, the region is exactly that
            // rectangle. Otherwise a missing config region is replaced by one centred on the main
            // window's screen, and a given size may then replace the region's size.
            if (this.captureSize == null || this.location == null) {
                if (this.config.getRegion() == null) {
                    GraphicsConfiguration conf = AppContext.getMainWindow().getGraphicsConfiguration();
                    Rectangle bounds = conf.getBounds();
                    int wid = this.captureSize == null ? 640 : this.captureSize.width;
                    int hei = this.captureSize == null ? 480 : this.captureSize.height;
                    // Centres the area on the screen bounds, and Math.max stops it starting left
                    // of or above the screen when it is larger. Example: bounds 0,0 1920x1080 with
                    // no size give 640x480 at (640, 300).
                    Point startLoc = new Point(bounds.x + Math.max(0, (bounds.width - wid) / 2), bounds.y + Math.max(0, (bounds.height - hei) / 2));
                    Rectangle useRect = new Rectangle(startLoc, new Dimension(wid, hei));
                    Logger3.log((Object) ("Setting default area: " + useRect));
                    this.config.setRegion(useRect);
                }
                // With the display's usecapturesize option on, the region keeps its origin but
                // takes captureSize; a null region starts at (0, 0).
                if (this.captureSize != null && this.frameDisplay.getBooleanOption("captureframe", "usecapturesize", Boolean.valueOf(false))) {
                    Rectangle currentRect = this.config.getRegion();
                    Point newPosition = currentRect != null ? currentRect.getLocation() : new Point();
                    Rectangle useRect2 = new Rectangle(newPosition, this.captureSize);
                    Logger3.log((Object) ("Told to use capture size so setting area: " + useRect2));
                    this.config.setRegion(useRect2);
                }
            } else {
                Rectangle useRect3 = new Rectangle(this.location, this.captureSize);
                Logger3.log((Object) ("Told to use EXACT area: " + useRect3));
                this.config.setRegion(useRect3);
            }
            String micName2 = this.config.getOutputPath();
            // A mic whose line can no longer be selected is dropped from the config rather than
            // failing the session; null and "NONE" skip the check.
            if (!(micName2 == null || micName2.equals("NONE") || lineProvider.selectDevice(micName2))) {
                Logger3.log((Object) ("Removing previous mic since we can no longer get line for it: " + micName2));
                this.config.setOutputPath(null);
            }
            // The inner recorder is a different class with the same simple name, hence the full
            // name.
            this.recorder = new com.lorromex.capture.CaptureSession(this.tmpDir, this.name, this.frameDisplay, lineProvider, factory, this.config, this.callbacks, this.frameRate, this.maxDurationMs);
            this.recorder.setActive(this.trackMouse);
            this.recorder.setQualityLevel(this.mode);
            this.recorder.setMinSize(this.targetSize);
            this.recorder.setMaxSize(this.outputSize);
            this.recorder.setPauseKey(this.videoOptions);
            this.recorder.setRecordKey(this.cursorOptions);
            this.recorder.setAnnotateKey(this.audioOptions);
            this.recorder.setResetKey(this.overlayOptions);
            this.recorder.setDoneKey(this.extraOptions);
            this.recorder.setStartPaused(this.mirror);
            this.recorder.setMouseEnabled(this.skipSilence);
            this.recorder.setProgressListener(this.eventSource);
            this.recorder.setResumeSource(this.hotkeyHandler);
            // A hotkey action is registered only when there is a hotkey handler and the config's
            // video device does not start with "!". Firing it runs HotkeyCallback, which retitles
            // the handler on the event queue.
            if (this.hotkeyHandler != null) {
                String videoName = this.config.getVideoDevice();
                if (!videoName.startsWith("!")) {
                    this.recorder.addHotKeyAction(videoName, new HotkeyCallback(this));
                }
            }
            // Kept in displayListener so the cleanup after the wait can remove it from the
            // display.
            this.frameDisplay.addStateListener(this.displayListener = new DisplayStateListener(this));
            // The recorder starts later on the event queue, so run goes straight on to the wait
            // below.
            startCaptureLater();
        } catch (Exception e) {
            Logger3.logException(e);
            this.listener.onFailure();
            failed = true;
        }
        // Blocks until onBooleanValue signals that the session has finished, unless setup failed.
        try {
            synchronized (this) {
                if (!failed) {
                    wait();
                }
            }
        } catch (InterruptedException e2) {
            // An interrupt ends the wait early; the cleanup below still runs.
            Logger3.log((Object) "We're inturrupted so must be time to stop");
        }
        // Reached after notify, after an interrupt or after a failed setup; a recorder built
        // before a failure still gets simulateDoneClick.
        if (displayListener != null) {
            frameDisplay.removeStateListener(displayListener);
        }
        if (recorder != null) {
            recorder.simulateDoneClick();
        }
    }

    /**
     * Protected, so a subclass can start the recorder another way; this version queues
     * StartCaptureTask on the AWT event queue.
     */
    protected void startCaptureLater() {
        EventQueue.invokeLater(new StartCaptureTask(this));
    }

    protected FrameSource getFactory() {
        if (sharedFactory != null) {
            return sharedFactory;
        }
        return new SessionFactory(this);
    }

    /**
     * Reports a position only when the whole-second count grows. With durationMs at 1999, a value
     * of 2000 reports 2, while a later 2500 reports nothing. durationMs takes the new value either
     * way.
     */
    @Override
    public void onLongValue(long value) {
        if (value / 1000 > this.durationMs / 1000) {
            this.listener.onPositionSeconds((int) value / 1000);
        }
        this.durationMs = value;
    }

    /**
     * Finishes the session. Without save, or with nothing captured, the session's files are
     * cleared and 0 seconds is reported. Otherwise new details are written, or existing ones are
     * updated with size and duration, and the length is rounded down to seconds.
     */
    @Override
    public void onBooleanValue(boolean save) {
        try {
            int limitPct = this.recorder.getLimit();
            Dimension rawsize = this.recorder.getScreenSize();
            // Falls back to the default toolkit's screen size when the recorder reports none,
            // giving a string such as "1920x1080".
            Dimension size = rawsize != null ? rawsize : Toolkit.getDefaultToolkit().getScreenSize();
            String sizeStr = ((int) size.getWidth()) + "x" + ((int) size.getHeight());
            int durationSeconds = 0;
            if (!save || this.durationMs == 0) {
                this.tmpDir.clearPrefix(this.name);
            } else {
                AudioFormat format = this.recorder.getAudioFormat();
                String audioDeviceName = this.recorder.getAudioDevice();
                if (this.details == null) {
                    new CaptureDetails(this.tmpDir, this.name, this.outputDir, "", "", this.durationMs, sizeStr, format, limitPct, (int) (this.maxDurationMs / 1000), audioDeviceName).save();
                } else {
                    this.details.setResolution(size);
                    this.details.setDurationMS(this.durationMs);
                    this.details.save();
                }
                durationSeconds = (int) (this.durationMs / 1000);
                // Any capture shorter than a second, such as 500 ms, reports 1 rather than 0.
                if (this.durationMs > 0 && durationSeconds == 0) {
                    durationSeconds = 1;
                }
            }
            if (this.listener != null) {
                this.listener.onSaved(durationSeconds, sizeStr);
            }
        } catch (Exception e) {
            Logger3.logException(e);
            if (this.listener != null) {
                this.listener.onFailure();
            }
        }
        synchronized (this) {
            notify();
        }
    }
}
