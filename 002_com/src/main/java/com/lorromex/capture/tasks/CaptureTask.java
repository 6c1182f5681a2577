package com.lorromex.capture.tasks;

import com.lorromex.CaptureFactory;
import com.lorromex.CaptureMetadata;
import com.lorromex.MouseCapture;
import com.lorromex.capture.AudioDeviceManager;
import com.lorromex.capture.AudioLineManager;
import com.lorromex.capture.CaptureSession;
import com.lorromex.capture.CaptureSettings;
import com.lorromex.capture.CaptureTag;
import com.lorromex.capture.PrefsStore;
import com.lorromex.common.AudioMixerRegistry;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.display.FrameDisplaySettings;
import com.lorromex.display.StateHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Map;

import javax.sound.sampled.AudioFormat;

/**
 * Runs one recording session: picks the area and mic from prefs or the previous capture's
 * metadata, starts a CaptureSession, then blocks until onStopped notifies or the thread is
 * interrupted.
 */
public class CaptureTask implements ResultRunnable, TimelineProgressListener, Runnable {

    protected CaptureSession recorder;
    protected CaptureSettings sourceSelection;
    protected FrameDisplaySettings settings;
    protected String captureName;
    protected long durationMs;
    Dimension defaultSize;
    boolean started;
    boolean capturing;
    StateHandler stateListener;
    ExportStatusListener listener;
    private String captureFileName;
    private int frameRate;
    private int maxDurationSec;
    private Dimension requestedSize;
    private Dimension outputSize;
    private int audioGain = 0;
    private boolean keepExisting;
    boolean paused;
    boolean pausedLater;
    private boolean muted;
    private boolean fallbackEnabled;
    boolean trackMouse;
    boolean mouseCheckPending;
    private CaptureTag tag = new NoOpCaptureListener(this);
    private CaptureMetadata metadata;
    private Dimension cropSize;
    private String micNameOverride;
    private String outputPath;

    public CaptureTask(String outputName, String captureFileName, int frameRate, int maxDurationSec,
            Dimension requestedSize, Dimension outputSize, boolean keepExisting, ExportStatusListener listener) {
        
        this.captureName = outputName;
        this.captureFileName = captureFileName;
        this.listener = listener;
        this.frameRate = frameRate;
        this.maxDurationSec = maxDurationSec;
        this.requestedSize = requestedSize;
        this.outputSize = outputSize;
        this.keepExisting = keepExisting;
    }

    public void setFallbackEnabled(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
    }

    public void setTrackMouse(boolean trackMouse) {
        this.trackMouse = trackMouse;
    }

    public void setMouseCheckPending(boolean pending) {
        this.mouseCheckPending = pending;
    }

    /** Brings the recorder's control frame back in front; nothing before run has built it. */
    public void bringToFront() {
        if (this.recorder != null && this.recorder.getRecorder() != null) {
            this.recorder.getRecorder().bringToFront();
        }
    }

    public void setPausedLater(boolean pausedLater) {
        this.pausedLater = pausedLater;
    }

    public void setTag(CaptureTag tag) {
        this.tag = tag;
    }

    public void setConfig(FrameDisplaySettings settings) {
        this.settings = settings;
    }

    public CaptureTask setCropSize(Dimension cropSize) {
        this.cropSize = cropSize;
        return this;
    }

    public CaptureTask setMicName(String micNameOverride) {
        this.micNameOverride = micNameOverride;
        return this;
    }

    public CaptureTask setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public CaptureTask setAudioGain(int audioGain) {
        this.audioGain = audioGain;
        return this;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    // The options under the names the applet sets them by: clicks shown in the playback, the
    // cursor halo drawn, the cursor drawn into the frames (raw) and the mouse tracked on its own.
    public void setShowClicks(boolean showClicks) {
        setMuted(showClicks);
    }

    public void setShowHalo(boolean showHalo) {
        this.paused = showHalo;
    }

    public void setRawMouse(boolean rawMouse) {
        setMouseCheckPending(rawMouse);
    }

    public void setInteractive(boolean interactive) {
        setTrackMouse(interactive);
    }

    /**
     * Valid only after run has created the recorder.
     */
    public void onResult(boolean pausedLater) {
        if (this.recorder == null) {
            throw new IllegalStateException();
        }
        this.recorder.setPausedLater(pausedLater);
    }

    public void run() {
        try {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

            this.sourceSelection = new PrefsStore();
            boolean usePrevMic = false;

            // Without keepExisting the old files are deleted first, so the exists check below
            // fails and a fresh capture starts.
            if (!this.keepExisting) {
                Log.info((Object) ("Clearning any previous screencast with name: " + this.captureName));
                CaptureTmpDir.deleteFiles(this.captureName);
            }
            Dimension previousSize = null;
            // On resume, duration, frame rate, max duration and size come from the metadata and
            // override the constructor values.
            if (CaptureTmpDir.resolveFile(this.captureName).exists()) {
                this.metadata = new CaptureMetadata(this.captureName);
                this.durationMs = this.metadata.getDurationMs();
                this.frameRate = this.metadata.getFrameRate();
                this.maxDurationSec = this.metadata.getMaxDurationSec();

                String prevMicName = this.metadata.getMicName();
                previousSize = this.metadata.getSize();

                // A mouse check is pending only when tracking and no mouse capture exists yet.
                this.mouseCheckPending = (this.trackMouse) && (!MouseCapture.hasCapture(this.captureName));

                Log.info((Object) ("Found previous details for name:" + this.captureName));
                Log.info((Object) ("durationMS:" + this.durationMs));
                Log.info((Object) ("micName:" + prevMicName));
                Log.info((Object) ("trackMouse:" + this.trackMouse));
                Log.info((Object) ("frameRate:" + this.frameRate));
                Log.info((Object) ("maxDurationSec:" + this.maxDurationSec));
                Log.info((Object) ("size:" + previousSize.width + "x" + previousSize.height));

                // A named previous mic that is no longer present cancels the resume instead of
                // recording with another device. "NONE" means no mic and is kept.
                if ((prevMicName != null) && (!prevMicName.equals("NONE"))) {
                    Map audioSources = AudioMixerRegistry.getMixers();
                    if ((prevMicName != null) && (!audioSources.containsKey(prevMicName))) {
                        Log.info((Object) ("Failed to find previously used mic: " + prevMicName));
                        this.listener.onCancelled();
                        return;
                    }
                }
                // Stops a default mic being chosen below, even if the previous mic is dropped
                // there.
                usePrevMic = true;
                this.sourceSelection.setTitle(prevMicName);
            }

            CaptureFactory recorderSource = createRecorderSource();
            AudioDeviceManager audioLineManager = new AudioLineManager();

            // A previous full-screen size restores the whole screen. Any other size keeps the
            // saved location.
            if (previousSize != null) {
                if (previousSize.equals(screenSize)) {
                    this.sourceSelection.setBounds(new Rectangle(screenSize));
                } else {
                    Rectangle prevLocation = this.sourceSelection.getBounds();
                    Point location = prevLocation != null ? prevLocation.getLocation() : new Point();
                    this.sourceSelection.setBounds(new Rectangle(location, previousSize));
                }
            } else if ((this.sourceSelection.getBounds() != null) && (this.sourceSelection.getBounds().getSize().equals(screenSize))) {
                this.sourceSelection.setBounds((Rectangle) null);
            }

            if (this.sourceSelection.getBounds() == null) {
                // Default area is the requested size, or 640x480, at (50,50).
                Dimension size = this.requestedSize != null ? this.requestedSize : new Dimension(640, 480);
                Rectangle defaultRect = new Rectangle(new Point(50, 50), size);
                Log.info((Object) ("Setting default area: " + defaultRect));
                this.sourceSelection.setBounds(defaultRect);
            }

            // settings is read here, before the null default below, so with a requested size it
            // must already be set through setConfig.
            if ((this.requestedSize != null) && (this.settings.getBoolean("captureframe", "usecapturesize", Boolean.valueOf(false)))) {
                Rectangle prevLocation = this.sourceSelection.getBounds();
                Point location = prevLocation != null ? prevLocation.getLocation() : new Point();
                Rectangle size = new Rectangle(location, this.requestedSize);
                Log.info((Object) ("Told to use capture size so setting area: " + size));
                this.sourceSelection.setBounds(size);
            }

            String micName = this.sourceSelection.getTitle();
            if ((micName != null) && (!micName.equals("NONE")) && (!audioLineManager.isAvailable(micName))) {
                Log.info((Object) ("Removing previous mic since we can no longer get line for it: " + micName));
                this.sourceSelection.setTitle((String) null);
            }
            if ((this.sourceSelection.getTitle() == null) && (!usePrevMic)) {
                String defaultMic = audioLineManager.getName();
                Log.info((Object) ("Setting default mic: " + defaultMic));
                this.sourceSelection.setTitle(defaultMic);
            }

            if (this.settings == null) {
                this.settings = new FrameDisplaySettings();
            }
            // Max duration is passed in milliseconds.
            this.recorder = new CaptureSession(this.captureName, this.settings, audioLineManager,
                    recorderSource, this.sourceSelection, this.tag, this.frameRate, this.maxDurationSec * 1000);

            this.recorder.setWebCamEnabled(this.trackMouse);
            this.recorder.setInterval(this.audioGain);
            this.recorder.setFrameSize(this.cropSize);
            this.recorder.setMaxSize(this.outputSize);
            this.recorder.setStartHotKey(this.micNameOverride);
            this.recorder.setStopHotKey(this.outputPath);
            this.recorder.setPaused(this.paused);
            this.recorder.setStopRequested(this.muted);
            this.settings.addStateHandler(this.stateListener = new CaptureStateHandler(this));

            // Subclasses replace setUp; ScriptCaptureTask drives sections from there.
            setUp();
        } catch (Exception ex) {
            Log.error(ex);
            this.listener.onCancelled();
        }

        try {
            synchronized (this) {
                // Released by the notify in onStopped or by an interrupt. Cleanup follows either
                // way.
                wait();
            }
        } catch (InterruptedException ee) {
            Log.info((Object) "We're inturrupted so must be time to stop");
        }
        if (this.stateListener != null) {
            this.settings.removeStateHandler(this.stateListener);
        }
        if (this.recorder != null) {
            this.recorder.simulateDoneClick();
        }
    }

    protected void setUp() {
        // Start position and duration are both durationMs, which is 0 for a new capture.
        this.recorder.start(this.durationMs, this.durationMs, this, this.fallbackEnabled);
    }

    protected CaptureFactory createRecorderSource() {
        return new RecordingSinkFactory(this);
    }

    public void onProgress(long newDurationMs) {
        // A stage is reported only when the whole second changes: 1999 to 2001 ms reports 2.
        if (newDurationMs / 1000L > this.durationMs / 1000L) {
            this.listener.onStage((int) newDurationMs / 1000);
        }
        this.durationMs = newDurationMs;
    }

    /**
     * Saves metadata only when kept with a nonzero duration, otherwise deletes every file for the
     * name. It always notifies the waiting run, even after an exception.
     */
    public void onDone(boolean keep) {
        try {
            int totalSec = 0;
            int screensCounted = this.recorder.getDisplayIndex();

            Dimension screenSize = this.recorder.getScreenSize2();
            Dimension size = screenSize != null ? screenSize : Toolkit.getDefaultToolkit().getScreenSize();
            String sizeStr = (int) size.getWidth() + "x" + (int) size.getHeight();

            if ((keep) && (this.durationMs != 0L)) {
                AudioFormat format = this.recorder.getAudioFormat();
                String audioName = this.recorder.getCurrentFileName();
                totalSec = (int) (this.durationMs / 1000L);
                if (this.metadata == null) {
                    new CaptureMetadata(this.captureName, this.captureFileName, "", "",
                            this.durationMs, sizeStr, format, screensCounted, this.maxDurationSec, audioName).save();
                } else {
                    this.metadata.setSize(size);
                    this.metadata.setDurationMs(this.durationMs);
                    this.metadata.save();
                }
                // Any positive duration reports at least one second: 400 ms reports 1.
                if ((this.durationMs > 0L) && (totalSec == 0)) {
                    totalSec = 1;
                }
            } else {
                CaptureTmpDir.deleteFiles(this.captureName);
            }
            if (this.listener != null) {
                this.listener.onPercentMessage(totalSec, sizeStr);
            }
        } catch (Exception ex) {
            Log.error(ex);
            if (this.listener != null) {
                this.listener.onCancelled();
            }
        }
        synchronized (this) {
            notify();
        }
    }
}
