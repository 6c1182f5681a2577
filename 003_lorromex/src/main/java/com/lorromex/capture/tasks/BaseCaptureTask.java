/*
 * Runs one recording session on its own thread. run() builds a CaptureConfig, then either clears
 * or reloads any saved details for the screencast name. It picks a capture area and a mic, builds
 * a Recorder from every collected setting, starts it, and then blocks until finish() sets done.
 * The configuration setters and with* methods only take effect if called before run, which copies
 * their values into the recorder. The recorder's time reports go through onTime to updateDuration
 * and onProgress. onDone reaches finish, which saves or clears the results, calls the listener and
 * wakes run so it can detach the state listener and close the recorder.
 */
package com.lorromex.capture.tasks;

import com.lorromex.MouseCapture;
import com.lorromex.FrameSource;
import com.lorromex.IdValidator;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.FrameFilter;
import com.lorromex.capture.MicService;
import com.lorromex.capture.MicSetupSettings;
import com.lorromex.capture.Recorder;
import com.lorromex.capture.RecorderListener;
import com.lorromex.common.AudioMixers;
import com.lorromex.common.Logger;
import com.lorromex.common.TimeListener;
import com.lorromex.common.TmpDir;
import com.lorromex.display.ResourceRoot;
import com.lorromex.display.StateListener;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Map;

import javax.sound.sampled.AudioFormat;

/**
 * Base implementation of a screencast recording task.  Handles startup/existing state check, source lines and data, and calls
 * back via listener.
 */
public class BaseCaptureTask implements PlaybackRunnable, TimeListener, Runnable {
    protected String screencastName;
    private String title;
    private int frameRate;
    private long maxDurationMs;
    private Dimension captureSize;
    private Dimension outputSize;
    private boolean keepExisting;
    /**
     * Receives onStarted, onPaused, onProgress, onFinished and onFailed; DisplayStateListener
     * reaches it directly through this package-private field.
     */
    ZoomResizeWHandler listener;
    private boolean micEnabled;
    boolean trackMouse;
    boolean enabled;
    boolean useCursorData;
    /**
     * Recorded length in ms. When resuming it is loaded from saved details, updateDuration keeps
     * it current, startRecording passes it as the starting position, and finish stores it.
     */
    protected long durationMs;
    /**
     * Non-null only when run found an earlier recording under this name; finish then updates it
     * instead of creating new metadata.
     */
    private IdValidator savedDetails;
    private Dimension customSize;
    private String micSource;
    private String inputName;
    private String outputName;
    private int quality = 0;
    protected Recorder recorder;
    protected ConfigService source;
    protected ResourceRoot preferences;
    Dimension windowSize;
    /**
     * Set and cleared by DisplayStateListener so onStarted fires only once after each setup state.
     */
    boolean started;
    /**
     * True while the display is in capture state; DisplayStateListener uses it to report a pause
     * only when it ends an active capture.
     */
    boolean capturing;
    StateListener stateListener;
    private boolean showCursor;
    private boolean noCountdown;
    private RecorderListener taskListener = new CaptureTaskListener(this);
    private FrameFilter frameFilter;
    /**
     * Guarded by this object's monitor: finish sets it and notifies, and run waits for it before
     * cleaning up.
     */
    private boolean done;

    /**
     * Initializes our task.
     *
     * @param name name of the screencast
     * @param title title for the screencast
     * @param frameRate frameRate requested in capture
     * @param maxDurationMs maximum duration in ms
     * @param capturerSize size of area being captured
     * @param outputSize target output size for frames
     * @param append append to existing media or overwrite existing media
     * @param callbackListener to callback when recording is done
     */
    public BaseCaptureTask(String name, String title, int frameRate, long maxDurationMs, Dimension capturerSize, Dimension outputSize, boolean append, ZoomResizeWHandler callbackListener) {
        // The callback listener is used directly; append=false makes run delete any earlier data
        // stored under this name.
        this.screencastName = name;
        this.title = title;
        this.listener = callbackListener;
        this.frameRate = frameRate;
        this.maxDurationMs = maxDurationMs;
        this.captureSize = capturerSize;
        this.outputSize = outputSize;
        this.keepExisting = append;
    }

    public void setFrameFilter(FrameFilter frameFilter) {
        this.frameFilter = frameFilter;
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
    }

    public void setTrackMouse(boolean trackMouse) {
        this.trackMouse = trackMouse;
    }

    /**
     * run overwrites this flag when saved details exist for the name.
     */
    public void setResumed(boolean useCursorData) {
        this.useCursorData = useCursorData;
    }

    public void setControlsVisible(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTaskListener(RecorderListener taskListener) {
        this.taskListener = taskListener;
    }

    public void setPreferences(ResourceRoot prefs) {
        this.preferences = prefs;
    }

    /**
     * Sets a custom size passed to the recorder.
     *
     * @param size Size to force use of
     * @return Builder
     */
    public BaseCaptureTask withSize(Dimension size) {
        this.customSize = size;
        return this;
    }

    /**
     * Sets the mic name passed to the recorder.
     *
     * @param micName mic to use
     * @return Builder
     */
    public BaseCaptureTask withMicName(String micName) {
        this.micSource = micName;
        return this;
    }

    /**
     * Sets the input name passed to the recorder.
     *
     * @param inputRawFileName input name
     * @return Builder
     */
    public BaseCaptureTask withInputName(String inputRawFileName) {
        this.inputName = inputRawFileName;
        return this;
    }

    /**
     * Sets the output name passed to the recorder.
     *
     * @param webmFileName output name
     * @return Builder
     */
    public BaseCaptureTask withOutputName(String webmFileName) {
        this.outputName = webmFileName;
        return this;
    }

    /**
     * Sets the quality passed to the recorder.
     *
     * @param quality quality value
     * @return Builder
     */
    public BaseCaptureTask withQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public void setNoCountdown(boolean noCountdown) {
        this.noCountdown = noCountdown;
    }

    /**
     * Pauses/unpauses the current capture.
     *
     * @param paused True to pause, false for normal capture.
     */
    public void setPaused(boolean paused) {
        // The recorder exists only after run has got past setup, so pausing before then throws.
        if (this.recorder == null) {
            throw new IllegalStateException();
        } else {
            this.recorder.setPaused(paused);
        }
    }

    public void run() {
        boolean hasPrevious = false;

        try {
            Toolkit.getDefaultToolkit().getScreenSize();
            this.source = new CaptureConfig();
            // Clearing first means the exists check below can only find earlier data when
            // appending was requested.
            if (!this.keepExisting) {
                Logger.info((Object) ("Clearning any previous screencast with name: " + this.screencastName));
                TmpDir.clear(this.screencastName);
            }

            // Resuming: the saved frame rate, duration and limit replace the constructor values,
            // and the saved limit is in seconds, so 90 becomes 90000 ms.
            if (TmpDir.resolveFile(this.screencastName).exists()) {
                this.savedDetails = new IdValidator(this.screencastName);
                String useMicName = null;
                this.durationMs = this.savedDetails.getDuration();
                this.frameRate = this.savedDetails.getFrameRate();
                this.maxDurationMs = (long)(this.savedDetails.getMaxDurationSec() * 1000);
                useMicName = this.savedDetails.getMicName();
                // Cursor data is reused only if mouse tracking is on and a mouse capture exists
                // for this name.
                this.useCursorData = this.trackMouse && MouseCapture.hasCapture(this.screencastName);
                Logger.info((Object) ("Found previous details for name:" + this.screencastName));
                Logger.info((Object) ("durationMS:" + this.durationMs));
                Logger.info((Object) ("micName:" + useMicName));
                Logger.info((Object) ("trackMouse:" + this.trackMouse));
                Logger.info((Object) ("frameRate:" + this.frameRate));
                Logger.info((Object) ("maxDurationSec:" + this.maxDurationMs / 1000L));
                // "NONE" means no mic was used. Any other saved mic must still be among the
                // mixers, or the task reports failure and run returns at once, without waiting or
                // closing anything.
                if (useMicName != null && !useMicName.equals("NONE")) {
                    Map avail = AudioMixers.getMixers();
                    if (useMicName != null && !avail.containsKey(useMicName)) {
                        Logger.info((Object) ("Failed to find previously used mic: " + useMicName));
                        this.listener.onFailed();
                        return;
                    }
                }

                // Marks a resumed session so the default-mic step below does not replace the saved
                // choice, even when it is null.
                hasPrevious = true;
                this.source.setMicName(useMicName);
            }

            FrameSource producer = this.createFrameSource();
            MicService lines = new MicSetupSettings();
            // With no saved area, capture starts at (50,50), sized to the capture size or to
            // 640x480 when none was given.
            if (this.source.getArea() == null) {
                Dimension sizeDim = this.captureSize != null ? this.captureSize : new Dimension(640, 480);
                Rectangle area = new Rectangle(new Point(50, 50), sizeDim);
                Logger.info((Object) ("Setting default area: " + area));
                this.source.setArea(area);
            }

            // The captureframe/usecapturesize preference keeps the area's location but forces its
            // size to the requested capture size.
            if (this.captureSize != null && this.preferences != null && this.preferences.getBoolean("captureframe", "usecapturesize", false)) {
                Rectangle area = this.source.getArea();
                Point loc = area != null ? area.getLocation() : new Point();
                Rectangle area2 = new Rectangle(loc, this.captureSize);
                Logger.info((Object) ("Told to use capture size so setting area: " + area2));
                this.source.setArea(area2);
            }

            String savedMic = this.source.getMicName();
            // A remembered mic that no longer yields an input line is dropped rather than passed
            // to the recorder.
            if (savedMic != null && !savedMic.equals("NONE") && !lines.hasLine(savedMic)) {
                Logger.info((Object) ("Removing previous mic since we can no longer get line for it: " + savedMic));
                this.source.setMicName(null);
            }

            // Only a fresh recording gets the system default mic.
            if (this.source.getMicName() == null && !hasPrevious) {
                String micName = lines.getDefaultMic();
                Logger.info((Object) ("Setting default mic: " + micName));
                this.source.setMicName(micName);
            }

            if (this.preferences == null) {
                this.preferences = new ResourceRoot();
            }

            // The recorder takes the constructor values; the builder values are applied right
            // after, before startRecording runs.
            this.recorder = new Recorder(this.screencastName, this.preferences, lines, producer, this.source, this.taskListener, this.frameRate, this.maxDurationMs);
            this.recorder.setTrackMouse(this.trackMouse);
            this.recorder.setQuality(this.quality);
            this.recorder.setCustomSize(this.customSize);
            this.recorder.setOutputSize(this.outputSize);
            this.recorder.setMicName(this.micSource);
            this.recorder.setInputName(this.inputName);
            this.recorder.setOutputName(this.outputName);
            this.recorder.setShowCursor(this.showCursor);
            this.recorder.setNoCountdown(this.noCountdown);
            this.recorder.setFrameFilter(this.frameFilter);
            // Display state changes reach the task listener through this listener until run
            // removes it after done.
            this.stateListener = new DisplayStateListener(this);
            this.preferences.addStateListener(this.stateListener);
            this.startRecording();
        } catch (Exception e) {
            // A setup error reports failure, but run still goes on to wait for done below.
            Logger.error(e);
            this.listener.onFailed();
        }

        try {
            synchronized(this) {
                // The loop guards against waking before finish has set done; an interrupt ends the
                // wait early.
                while (!this.done) {
                    this.wait();
                }
            }
        } catch (InterruptedException e) {
            Logger.info((Object) "We're inturrupted so must be time to stop");
        }

        // Cleanup runs only after the wait ends, so the recorder stays open until finish or an
        // interrupt.
        if (this.stateListener != null) {
            this.preferences.removeStateListener(this.stateListener);
        }

        if (this.recorder != null) {
            this.recorder.close();
        }

    }

    protected void startRecording() {
        // A resumed recording passes its saved size so new frames match the earlier ones.
        Dimension overrideSize = this.savedDetails != null ? this.savedDetails.getSize() : null;
        // The current duration is passed as both starting positions, so a resumed capture
        // continues where it stopped; this task is the callback.
        this.recorder.start(this.durationMs, this.durationMs, overrideSize, this, this.micEnabled);
    }

    /**
     * Subclasses can supply another frame source; the default is a PlaybackFactory bound to this
     * task.
     */
    protected FrameSource createFrameSource() {
        return new PlaybackFactory(this);
    }

    public void updateDuration(long positionMs) {
        // Progress is sent only when the whole-second count rises: 1999 to 2000 ms reports 2, and
        // 2000 to 2500 ms reports nothing.
        if (positionMs / 1000L > this.durationMs / 1000L) {
            this.listener.onProgress((int)positionMs / 1000);
        }

        this.durationMs = positionMs;
    }

    public void onTime(long time) {
        updateDuration(time);
    }

    public void onDone(boolean completed) {
        finish(completed);
    }

    public void finish(boolean keepResults) {
        try {
            int seconds = 0;
            int frameRate = this.recorder.getFrameRate();
            Dimension videoSize = this.recorder.getVideoSize();
            // If the recorder reports no video size, the screen size is used for both the display
            // string and the metadata.
            if (videoSize == null) {
                videoSize = Toolkit.getDefaultToolkit().getScreenSize();
            }

            // Size text in width x height form, such as 1280x720 for a 1280 by 720 frame.
            String videoSizeDisplay = (int)videoSize.getWidth() + "x" + (int)videoSize.getHeight();
            // Results are kept only when asked for and at least some time was recorded; otherwise
            // the stored data is cleared and 0 seconds is reported.
            if (keepResults && this.durationMs != 0L) {
                AudioFormat recordedFormat = this.recorder.getAudioFormat();
                String recordedMicName = this.recorder.getMicName();
                // A fresh recording gets new metadata with an empty pair of fields; a resumed one
                // only updates size and duration.
                if (this.savedDetails == null) {
                    IdValidator metadata = new IdValidator(this.screencastName, this.title, "", "", this.durationMs, videoSizeDisplay, recordedFormat, frameRate, (int)(this.maxDurationMs / 1000L), recordedMicName);
                    metadata.save();
                } else {
                    this.savedDetails.setSize(videoSize);
                    this.savedDetails.setDuration(this.durationMs);
                    this.savedDetails.save();
                }

                seconds = (int)(this.durationMs / 1000L);
                // Rounds short clips up: 500 ms gives 0 seconds, which becomes 1, so any positive
                // recording reports at least one second.
                if (this.durationMs > 0L && seconds == 0) {
                    seconds = 1;
                }
            } else {
                TmpDir.clear(this.screencastName);
            }

            if (this.listener != null) {
                this.listener.onFinished(seconds, videoSizeDisplay);
            }
        } catch (Exception e) {
            Logger.error(e);
            if (this.listener != null) {
                this.listener.onFailed();
            }
        }

        // Runs even after a failure, so the waiting run thread is always released.
        synchronized(this) {
            this.done = true;
            this.notify();
        }
    }
}
