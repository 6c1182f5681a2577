package com.lorromex.capture;

import com.lorromex.AudioCapture;
import com.lorromex.BoundsProvider;
import com.lorromex.CaptureFactory;
import com.lorromex.FrameConsumer;
import com.lorromex.IndexListener;
import com.lorromex.IntPairListener;
import com.lorromex.MediaPlayer;
import com.lorromex.Native;
import com.lorromex.PlaybackControl2;
import com.lorromex.StatusHandler;
import com.lorromex.StatusSink;
import com.lorromex.common.CaptureState;
import com.lorromex.common.FileUtils2;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;
import com.lorromex.common.ProgressListener2;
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
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;

/**
 * Holds the settings and live objects for one screen capture. Setters are meant to be called
 * before start(), which builds the frame, display and hot keys.
 */
public class CaptureSession {

  String outputPath;
  int interval;
  String startHotKey;
  String stopHotKey;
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
  PlaybackControl2 encoder;
  MediaPlayer mediaPlayer;
  long startTime;
  long elapsedTime;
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

    // The field is set from the capture bounds here. The local screenSize in start() does not
    // change it.
    this.screenSize = screenSource.getBounds().getSize();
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

  /**
   * Must not be called before start() has created the recording display. The change itself runs
   * later on the event thread.
   */
  public void setPausedLater(boolean pause) {
    if (this.recordingDisplay == null) {
      throw new IllegalStateException();
    }
    EventQueue.invokeLater(new ShowHideRunnable(this, pause));
  }

  /**
   * startTime and elapsedTime are stored before the display is built, because ScreencastDisplay
   * receives them. With resume true, recording begins at the end of this method.
   */
  public void start(long startTime, long elapsedTime, ProgressListener2 controller, boolean resume) {
    this.frame = new Frame();

    this.fileGuard = new CaptureState(outputPath);

    final GatedByteSink sink =
        new GatedByteSink(this, controller);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle captureBounds = this.screenSource.getBounds();

    // fall back to a default area when the saved bounds no longer fit the screen
    if (((captureBounds.x + captureBounds.width) > screenSize.width)
        || ((captureBounds.y + captureBounds.height) > screenSize.height)) {
      // Only the right and bottom edges are compared. For example, x 1500 with width 640 on a
      // 1920-wide screen ends at 2140, so the area becomes 640x480 at the origin.
      captureBounds = new Rectangle(0, 0, 640, 480);
    }

    // On these platforms the owner frame is shown, but zero-sized and undecorated at the origin so
    // it takes no visible space.
    if (Platform.requiresOwnerFrame()) {
      this.frame.setLocation(0, 0);
      this.frame.setSize(0, 0);
      this.frame.setUndecorated(true);
      this.frame.setVisible(true);
    }

    this.display =
        new DisplayState(this.frame, captureBounds.getLocation(), captureBounds.getSize(),
            this.frameSize, this.maxSize, this.stateHolder);

    // Initializing stays set until all display objects and hot keys are in place.
    this.display.setInitializing(true);

    statusListener = new RectangleSource(this);

    this.startTime = startTime;
    this.elapsedTime = elapsedTime;

    this.recordingDisplay =
        new ScreencastDisplay(this.exportName, this.frame, this.display, this.eventSink, this.screenSource,
            this.settings, this.stateHolder, startTime, elapsedTime, this.durationLimit, new CaptureController(this,
            sink));

    // A positive start time makes the display start in the paused state.
    if (this.startTime > 0) {
      this.stateHolder.setState(ScreencastFrameDisplay.State.pause);
    }

    // Holds the start key, the stop key and every action key, in that order. Null keys are
    // skipped, and a key used twice appears twice.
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

    // Native hot keys and their listener are registered only when micEnabled is false.
    if (!this.micEnabled) {
      Native.start((String[]) keycodes.toArray(new String[0]));
      Native.addHotKeyListener(this.hotKeyListener = new HotKeyHandler(this));
    }

    this.display.setInitializing(false);
    // Runs only after initializing is cleared.
    if (resume)
      this.recordingDisplay.startRecording();
  }

  /**
   * Checks micDataLine, not the line given to setMicLine.
   */
  public boolean isMicActive() {
    return this.micDataLine != null;
  }

  public void simulateDoneClick() {
    if (this.recordingDisplay != null) {
      Log.info("Simulating done click.");
      this.recordingDisplay.finish();
    }
  }

  /**
   * A limit of zero or less means no limit. For example, with a limit of 60000 the check is true
   * once elapsedTime reaches 60000.
   */
  final boolean isDurationReached() {
    return ((this.durationLimit > 0) && (this.elapsedTime >= this.durationLimit));
  }

  /**
   * Reports low space only for a positive reading below 100. A zero reading or any exception
   * counts as not low.
   */
  final boolean isDiskSpaceLow() {
    try {
      long usable = FileUtils2.forPath(outputPath).getFreeSpace();
      Log.info("Checking free disk space: " + usable);
      return ((usable > 0) && (usable < 100));
    } catch (Exception e) {
      return false;
    }
  }
}
