/*
 * Sets up and runs a screen capture in one of two ways, each with its own constructor, setters and
 * start overload. The first constructor and start(long, long, TimelineProgressListener, boolean)
 * build a DisplayState and a ScreencastDisplay driven by a CaptureController, and register keys
 * through Native.start. The editor constructor and start(long, long, Dimension, ValueSink,
 * boolean) build a CaptureFrame, a ControlFrameV2 bar and a CaptureSessionController, and register
 * keys through Native.addHotKeyListeners. The setters only store fields that start reads, so they
 * must be called before it. Display states on the editor path go through applyStateFull.
 */
package com.lorromex.capture;

import com.lorromex.ActivationListener;
import com.lorromex.AnnotatedFrameSource;
import com.lorromex.AudioSource;
import com.lorromex.CaptureAudioLine;
import com.lorromex.FrameSink;
import com.lorromex.FrameSource;
import com.lorromex.PlayImageContainer;
import com.lorromex.PositionListener;
import com.lorromex.RegionSource;
import com.lorromex.ValueChangeListener;
import com.lorromex.common.AppConstants;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.RollingAverage;
import com.lorromex.common.ScreenUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueSink;
import com.lorromex.display.CaptureFrame;
import com.lorromex.display.ControlFrame;
import com.lorromex.display.ControlFrameV2;
import com.lorromex.display.DraggableFrame;
import com.lorromex.display.DraggableFrameListener;
import com.lorromex.display.FrameController;
import com.lorromex.display.ToolItem;
import com.lorromex.AudioCapture;
import com.lorromex.BoundsProvider;
import com.lorromex.CaptureFactory;
import com.lorromex.FrameConsumer;
import com.lorromex.IndexListener;
import com.lorromex.IntPairListener;
import com.lorromex.MediaPlayer;
import com.lorromex.Native;
import com.lorromex.RecordingControl;
import com.lorromex.StatusHandler;
import com.lorromex.StatusSink;
import com.lorromex.common.CaptureState;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.common.SampleAverager;
import com.lorromex.display.ButtonItem;
import com.lorromex.display.DisplayState;
import com.lorromex.display.DraggableWindow;
import com.lorromex.display.FrameDisplaySettings;
import com.lorromex.display.ScreencastDisplay;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;

public class CaptureSession {

  String outputPath;
  int interval;
  String startHotKey;
  String stopHotKey;
  /**
   * Maps a key string to a Runnable and is filled by addHotKeyAction. The first start passes only
   * the keys to Native.start; the editor start wraps each action in a HotKeyTrigger.
   */
  Map hotKeyActions = new HashMap();
  private Dimension frameSize;
  private Dimension maxSize;
  CaptureFactory recorder;
  CaptureSettings screenSource;
  private CaptureTag settings;
  int displayIndex;
  private long durationLimit;
  private AudioDeviceManager eventSink;
  DisplayState display;
  ScreencastDisplay recordingDisplay;
  RecordingControl encoder;
  MediaPlayer mediaPlayer;
  long startTime;
  long elapsedTime;
  /**
   * The first constructor sets it from the capture source's bounds; the editor constructor leaves
   * it at 0 by 0.
   */
  Dimension screenSize = new Dimension(0, 0);
  AudioFormat audioFormat;
  String currentFileName;
  FrameDisplaySettings stateHolder;
  DraggableWindow frameSourceA;
  DraggableWindow draggableWindow;
  ButtonItem displayLayer;
  StatusSink hotKeyListener;
  boolean webCamEnabled = true;
  BoundsProvider statusListener;
  Frame frame;
  StatusHandler stopCallback;
  SampleAverager progressListener;
  IntPairListener webCam;
  FrameConsumer audioCapture;
  StatusListener cursorTracker;
  private String exportName;
  TargetDataLine micLine;
  boolean micEnabled;
  TargetDataLine micDataLine;
  IndexListener output;
  AudioCapture outputTask;
  boolean paused;
  boolean stopRequested;
  boolean pendingPause;
  CaptureState fileGuard;
  boolean audioHung;
  CaptureController captureController;

  // The editor's recorder (built by session.CaptureSession): settings given before start() ...
  TmpDir tmpDir;
  String sessionName;
  ScreencastFrameDisplay frameDisplay;
  MicLineManager lineProvider;
  FrameSource markSource;
  ConfigService config;
  ReservedMarker callbacks;
  /**
   * Holds the frameRate constructor argument, which getLimit returns.
   */
  int limit;
  /**
   * The upper bound in milliseconds that computeMaxRecordTime starts from.
   */
  long maxRecordMs;
  /**
   * Set by setActive and passed as the last argument of the tmpDir recording estimate.
   */
  boolean active;
  int qualityLevel;
  Dimension minSize;
  String pauseKey;
  String recordKey;
  String annotateKey;
  String resetKey;
  String doneKey;
  boolean startPaused;
  boolean mouseEnabled;
  LineOpener lineOpener;
  CaptureView resumeSource;
  /**
   * Maps a key string to a HotKeyTrigger; the editor start builds it and hands it whole to Native.
   */
  Map hotKeyMap = new HashMap();
  // ... and what start() and the controller build and change while it runs.
  Frame mainFrame;
  ControlFrame controlFrame;
  CaptureState captureState;
  CaptureFrame captureFrame;
  CaptureSessionController controller;
  RegionSource boundsProvider;
  HideableFrame pauseOverlay;
  DraggableFrame dragFrame;
  DraggableFrame annotationFrame;
  AnnotationPlayImageContainer annotationContainer;
  PlayImageContainer imageContainer;
  AnnotatedFrameSource imageSource;
  MarkPositions marks;
  ActivationListener timer;
  CaptureAudioLine mouseState;
  FrameSink displayWindow;
  RollingAverage scheduler;
  /**
   * Free-space samples from hasEnoughDiskSpace, averaged by a RollingAverage built with 5.
   */
  RollingAverage diskSamples = new RollingAverage(5);
  /**
   * Stays -1 until the first disk check; after that it holds the latest raw reading, negative ones
   * included.
   */
  long lastFreeSpace = -1L;
  PositionListener webcamRateListener;
  TargetDataLine audioLine;
  ValueChangeListener audioEncoder;
  /**
   * The editor start sets it to where recording goes on; hasReachedEnd compares it with the bar's
   * maximum time.
   */
  long currentPosition;
  long maxPosition;
  long annotationMark;
  boolean autoStart;
  boolean showAnnotations;
  boolean recording;
  boolean ready;
  boolean usingImageContainer;
  boolean resumeRequested;
  boolean countingDown;
  String audioDevice;
  FrameConsumer statusPanel;
  Point mousePosition;
  ToolItem inputHandler;
  DraggableFrameListener frameSource;
  ScreencastFrameDisplay.Exceptional baseException;
  FrameController audioHandler;
  /** Whether the webcam is open in the section being captured. */
  static boolean verbose;

  public CaptureSession(String outputPath, FrameDisplaySettings stateHolder,
      AudioDeviceManager eventSink, CaptureFactory recorder, CaptureSettings screenSource,
      CaptureTag settings,
      int displayIndex, long durationLimit) {
    this.outputPath = outputPath;
    this.stateHolder = stateHolder;
    this.eventSink = eventSink;
    this.recorder = recorder;
    this.screenSource = screenSource;
    this.settings = settings;
    this.displayIndex = displayIndex;
    this.durationLimit = durationLimit;

    // screenSource must not be null, because the size of its bounds becomes screenSize.
    this.screenSize = screenSource.getBounds().getSize();
  }

  /**
   * The editor's recorder: files go to tmpDir under name, frames and audio through factory. The
   * frame rate and maximum length (ms) may be changed by the control bar later.
   */
  public CaptureSession(TmpDir tmpDir, String name, ScreencastFrameDisplay frameDisplay,
      MicLineManager lineProvider, FrameSource factory, ConfigService config, ReservedMarker callbacks,
      int frameRate, long maxDurationMs) {
    this.tmpDir = tmpDir;
    this.sessionName = name;
    this.frameDisplay = frameDisplay;
    // The variant the display is given for this recorder (a section's screen recording's
    // replacing) is the session's base, which its states keep.
    this.baseException = frameDisplay.getExceptionalState();
    this.lineProvider = lineProvider;
    this.markSource = factory;
    this.config = config;
    this.callbacks = callbacks;
    this.limit = frameRate;
    this.maxRecordMs = maxDurationMs;
  }

  public void setActive(boolean trackMouse) {
    this.active = trackMouse;
  }

  public void setQualityLevel(int countdownSeconds) {
    this.qualityLevel = countdownSeconds;
  }

  public void setMinSize(Dimension dim) {
    this.minSize = dim;
  }

  public void setPauseKey(String key) {
    this.pauseKey = key;
  }

  public void setRecordKey(String key) {
    this.recordKey = key;
  }

  public void setAnnotateKey(String key) {
    this.annotateKey = key;
  }

  public void setResetKey(String key) {
    this.resetKey = key;
  }

  public void setDoneKey(String key) {
    this.doneKey = key;
  }

  public void setStartPaused(boolean startPaused) {
    this.startPaused = startPaused;
  }

  public void setMouseEnabled(boolean mouseEnabled) {
    this.mouseEnabled = mouseEnabled;
  }

  public void setProgressListener(LineOpener lineOpener) {
    this.lineOpener = lineOpener;
  }

  public void setResumeSource(CaptureView resumeSource) {
    this.resumeSource = resumeSource;
  }

  public long getCurrentPosition() {
    return this.currentPosition;
  }

  public int getLimit() {
    return this.limit;
  }

  public Dimension getScreenSize() {
    return this.screenSize;
  }

  public String getAudioDevice() {
    return this.audioDevice;
  }

  public RegionSource getBoundsProvider() {
    return this.boundsProvider;
  }

  public Enum getState() {
    return this.frameDisplay.getState();
  }

  /**
   * Presses the pause button to pause a running capture, or the record button to go on with a
   * paused one; otherwise nothing happens.
   */
  public void togglePause(boolean pause) {
    // Proceeds only when the request changes the state: pause while in capture, resume in any
    // other state. A resume request from setup therefore also triggers record.
    if (this.controlFrame == null || pause != (getState() == ScreencastFrameDisplay.State.capture)) {
      return;
    }
    if (pause) {
      this.controlFrame.triggerPlayback();
    } else {
      this.controlFrame.triggerRecord();
    }
  }

  /**
   * Builds the capture frame, its control bar and the controller over them. position is where
   * recording goes on, duration how much is recorded, size the saved recording size (or null).
   */
  public void start(long position, long duration, Dimension size, ValueSink slider, boolean autoStart) {
    this.autoStart = autoStart;
    this.currentPosition = position;
    this.maxPosition = duration;
    this.mainFrame = new Frame();
    // Tracks this run's files in tmpDir under the session name.
    this.captureState = new CaptureState(this.tmpDir, this.sessionName);
    Rectangle region = this.config.getRegion();
    // A saved size replaces the configured region's size but keeps its location. For example, a
    // region at (100,50) sized 800x600 with size 640x480 gives (100,50) 640x480.
    if (size != null) {
      region = new Rectangle(region.getLocation(), size);
    }
    this.captureFrame = new CaptureFrame(this.mainFrame, this.frameDisplay, region, this.maxSize);
    // A method reference, so each call reads the capture frame's current region rather than a copy
    // taken now.
    this.boundsProvider = this.captureFrame::getRegion;
    // The controller is built before the bar because ControlFrameV2 takes it. While the bar's
    // arguments are evaluated, controlFrame still holds its earlier value, which is null on a
    // first start, so computeMaxRecordTime then counts no webcam.
    this.controller = new CaptureSessionController(this, slider);
    // The first commit's bar with its Done and settings menus; its items stand in the skin's
    // "controlframev2" (the older bar, ScreencastDisplay's, reads "controlframe").
    this.controlFrame = new ControlFrameV2(this.exportName != null ? this.exportName : "controlframev2", this.mainFrame, this.captureFrame, this.captureState, this.lineProvider,
        this.config, this.callbacks, this.frameDisplay, position, duration,
        computeMaxRecordTime(this, region.getSize()), this.minSize, this.controller);
    // After a drag of the capture area the main frame follows it to its screen.
    this.captureFrame.addDragListener(new MainFrameRepositioner(this, ScreenUtils.fitToScreen(this.mainFrame.getBounds())));
    this.captureFrame.addListener(new CheckVisibleTask(this));
    // The built-in actions go in first. The hotKeyActions entries are added after them, so a
    // custom action under the same key string replaces the built-in trigger.
    addKeyTrigger(this.pauseKey, HotKeyTrigger.PAUSE);
    addKeyTrigger(this.recordKey, HotKeyTrigger.RECORD);
    addKeyTrigger(this.annotateKey, HotKeyTrigger.ANNOTATE);
    addKeyTrigger(this.resetKey, HotKeyTrigger.RESET);
    addKeyTrigger(this.doneKey, HotKeyTrigger.DONE);
    for (Iterator it = this.hotKeyActions.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();
      this.hotKeyMap.put(entry.getKey(), new HotKeyTrigger(this, (Runnable) entry.getValue()));
    }
    Native.addHotKeyListeners(this.hotKeyMap);
    // A positive position means recording goes on from there, so the state is set to pause;
    // position 0 starts in setup.
    applyState(this, position > 0 ? ScreencastFrameDisplay.State.pause : ScreencastFrameDisplay.State.setup);
    // Record is pressed only after the initial state has been applied.
    if (autoStart) {
      this.controlFrame.triggerRecord();
    }
  }

  /**
   * Keys that were never set stay null and get no trigger.
   */
  private void addKeyTrigger(String key, int action) {
    if (key != null) {
      this.hotKeyMap.put(key, new HotKeyTrigger(this, action));
    }
  }

  /**
   * Uses the base variant and sends no notification.
   */
  static void applyState(CaptureSession session, ScreencastFrameDisplay.State state) {
    session.applyStateFull(state, null, false);
  }

  static void applyStateWithException(CaptureSession session, ScreencastFrameDisplay.State state,
      ScreencastFrameDisplay.Exceptional exceptional) {
    session.applyStateFull(state, exceptional, false);
  }

  /** A null exceptional falls back to the session's base one (e.g. scripting). */
  void applyStateFull(Enum state, ScreencastFrameDisplay.Exceptional exceptional, boolean notify) {
    this.frameDisplay.updateStateAndVariant(state, exceptional != null ? exceptional : this.baseException, notify);
  }

  /**
   * The longest recording allowed: the chosen maximum, or less when the free disk space only
   * holds less at this size.
   */
  static long computeMaxRecordTime(CaptureSession session, Dimension size) {
    // The webcam picture size counts only when the bar exists and reports the webcam open;
    // otherwise null is passed.
    Dimension webcamSize = session.controlFrame != null && session.controlFrame.isWebCamOpen() ? session.controlFrame.getPipSize() : null;
    // The third argument is 2 when an audio line is set, else 1.
    int seconds = session.tmpDir.estimateRecordingSeconds(size, webcamSize, session.audioLine != null ? 2 : 1, session.active);
    // A negative estimate leaves the configured maximum in force; otherwise the smaller value
    // wins. For example, maxRecordMs 3600000 and an estimate of 1200 seconds give 1200000.
    return seconds < 0 ? session.maxRecordMs : Math.min(session.maxRecordMs, seconds * 1000L);
  }

  boolean hasReachedEnd() {
    // Returns false until start has built the bar.
    return this.controlFrame != null && this.currentPosition >= this.controlFrame.getMaxTime();
  }

  /** True when the disk is (nearly) full; the free space is averaged over the last samples. */
  boolean hasEnoughDiskSpace() {
    this.lastFreeSpace = this.tmpDir.getFreeSpaceMb();
    // A negative reading returns false without adding a sample, so it neither counts as low nor
    // shifts the average.
    if (this.lastFreeSpace < 0) {
      return false;
    }
    this.diskSamples.add(this.lastFreeSpace);
    // The average over the stored samples is compared with AppConstants.longWaitSeconds.
    return this.diskSamples.getAverage() < AppConstants.longWaitSeconds;
  }

  /** The recording's annotations, read once from the factory (kept here while recording). */
  MarkPositions markPositions() {
    if (this.marks == null) {
      // Computed once and cached, so later calls return the same object for the rest of the
      // session.
      this.marks = this.markSource instanceof AudioSource ? ((AudioSource) this.markSource).getMarkPositions() : MarkPositions.create();
    }
    return this.marks;
  }

  /** Ends playback: the player stops and its window is closed. */
  void stopRecording() {
    // Each part is nulled after cleanup, so a second call does nothing.
    if (this.mediaPlayer != null) {
      this.mediaPlayer.stop();
      this.mediaPlayer = null;
    }
    if (this.dragFrame != null) {
      // The frame is hidden and detached from the capture frame before being disposed;
      // captureFrame must be set whenever dragFrame is.
      this.dragFrame.setVisible2(false);
      this.captureFrame.removeFrame(this.dragFrame);
      this.dragFrame.dispose2();
      this.dragFrame = null;
    }
  }

  public void setOutputPath(String outputPath) {
    this.outputPath = outputPath;
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public void setStopRequested(boolean stopRequested) {
    this.stopRequested = stopRequested;
  }

  public BoundsProvider getStatusListener() {
    return this.statusListener;
  }

  public int getDisplayIndex() {
    return this.displayIndex;
  }

  public void setWebCamEnabled(boolean webCamEnabled) {
    this.webCamEnabled = webCamEnabled;
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  public void setStartHotKey(String startHotKey) {
    this.startHotKey = startHotKey;
  }

  public void setStopHotKey(String stopHotKey) {
    this.stopHotKey = stopHotKey;
  }

  public void setFrameSize(Dimension dim) {
    this.frameSize = dim;
  }

  public void setMaxSize(Dimension dim) {
    this.maxSize = dim;
  }

  /**
   * A repeated key replaces the earlier action.
   */
  public void addHotKeyAction(String key, Runnable action) {
    hotKeyActions.put(key, action);
  }

  public void setExportName(String name) {
    this.exportName = name;
  }

  public void setMicLine(TargetDataLine mic) {
    this.micLine = mic;
  }

  public Dimension getScreenSize2() {
    return this.screenSize;
  }

  public AudioFormat getAudioFormat() {
    return this.audioFormat;
  }

  public String getCurrentFileName() {
    return this.currentFileName;
  }

  public DisplayState getDisplay() {
    return this.display;
  }

  public ScreencastDisplay getRecorder() {
    return this.recordingDisplay;
  }

  public void setPausedLater(boolean pause) {
    // Valid only after the first start has created the recorder; the change itself runs later on
    // the event thread.
    if (this.recordingDisplay == null) {
      throw new IllegalStateException();
    }
    EventQueue.invokeLater(new ShowHideRunnable(this, pause));
  }

  public void start(long startTime, long elapsedTime, TimelineProgressListener controller, boolean resume) {
    this.frame = new Frame();

    this.fileGuard = new CaptureState(outputPath);

    final GatedByteSink sink =
        new GatedByteSink(this, controller);

    // Only the right and bottom edges are checked, against the screen size from Toolkit. For
    // example, x 1800 plus width 400 on a 1920-wide screen gives 2200, which falls back to 640x480
    // at the origin.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle captureBounds = this.screenSource.getBounds();

    // fall back to a default area when the saved bounds no longer fit the screen
    if (((captureBounds.x + captureBounds.width) > screenSize.width)
        || ((captureBounds.y + captureBounds.height) > screenSize.height)) {
      captureBounds = new Rectangle(0, 0, 640, 480);
    }

    // Where the platform needs an owner frame, the frame is shown as an undecorated 0 by 0 window
    // at the origin before the display uses it.
    if (Platform.requiresOwnerFrame()) {
      this.frame.setLocation(0, 0);
      this.frame.setSize(0, 0);
      this.frame.setUndecorated(true);
      this.frame.setVisible(true);
    }

    this.display =
        new DisplayState(this.frame, captureBounds.getLocation(), captureBounds.getSize(),
            this.frameSize, this.maxSize, this.stateHolder);

    // Stays true while the recorder and hot keys are set up, and is cleared before recording may
    // start below.
    this.display.setInitializing(true);

    statusListener = new RectangleSource(this);

    this.startTime = startTime;
    this.elapsedTime = elapsedTime;

    // captureController is assigned inside the argument list, so the field is already set when
    // ScreencastDisplay's constructor runs, and reset can release it later.
    this.recordingDisplay =
        new ScreencastDisplay(this.exportName, this.frame, this.display, this.eventSink, this.screenSource,
            this.settings, this.stateHolder, startTime, elapsedTime, this.durationLimit, this.captureController = new CaptureController(this,
            sink));

    // A positive start time means an earlier recording is being continued, so the shared display
    // state starts paused.
    if (this.startTime > 0) {
      this.stateHolder.setState(ScreencastFrameDisplay.State.pause);
    }

    // The list holds the start key, the stop key, then every custom action key, in that order;
    // duplicates are kept.
    ArrayList keycodes = new ArrayList();
    if (this.startHotKey != null) {
      keycodes.add(this.startHotKey);
    }

    if (this.stopHotKey != null) {
      keycodes.add(this.stopHotKey);
    }

    for (Iterator it = this.hotKeyActions.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();
      keycodes.add(entry.getKey());
    }

    // Keys are registered, with a HotKeyHandler as listener, only while micEnabled is false.
    if (!this.micEnabled) {
      Native.start((String[]) keycodes.toArray(new String[0]));
      Native.addHotKeyListener(this.hotKeyListener = new HotKeyHandler(this));
    }

    this.display.setInitializing(false);
    // With resume set, recording starts at once.
    if (resume)
      this.recordingDisplay.startRecording();
  }

  /**
   * Tears down what start() built (capture, playback, windows and hot keys), so that start() can
   * run again.
   */
  public void reset() {
    // Only the CaptureController made by the first start is released. After the editor start, or
    // before any start, nothing happens.
    if (this.captureController != null) {
      this.captureController.release();
    }
  }

  public boolean isMicActive() {
    return this.micDataLine != null;
  }

  public void simulateDoneClick() {
    // The first start's recorder takes precedence when both exist; with neither, nothing happens.
    if (this.recordingDisplay != null) {
      Log.info("Simulating done click.");
      this.recordingDisplay.finish();
    } else if (this.controlFrame != null) {
      Log.info("Simulating done click.");
      this.controlFrame.stopRecordingSafely();
    }
  }

  final boolean isDurationReached() {
    // A limit of 0 or less means there is no limit. For example, a limit of 60000 with elapsed
    // 60000 counts as reached.
    return ((this.durationLimit > 0) && (this.elapsedTime >= this.durationLimit));
  }

  final boolean isDiskSpaceLow() {
    try {
      // Only a reading strictly between 0 and 100 counts as low; 0, negative readings and any
      // exception give false.
      long usable = CaptureTmpDir.forPath(outputPath).getFreeSpace();
      Log.info("Checking free disk space: " + usable);
      return ((usable > 0) && (usable < 100));
    } catch (Exception e) {
      return false;
    }
  }
}
