package com.lorromex.capture.tasks;

import com.lorromex.CaptureReader;
import com.lorromex.CaptureResult;
import com.lorromex.CaptureResultReader;
import com.lorromex.ForwardingFrameSource;
import com.lorromex.ZoomedCaptureReader;
import com.lorromex.capture.MediaPlayer;
import com.lorromex.common.Log;
import com.lorromex.display.FrameDisplaySettings;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.modify.SelectionStore;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

// wrapper for a MediaPlayer that provides the operations needed to control it
public class PlaybackController implements TimelineControl, Runnable {
  
  /**
   * Gets the frame count once the player is up, or onFinish if setup fails.
   */
  EncoderListener listener; // told about the frame count or a failure
  ForwardingFrameSource builder; // used to send back frames
  ModifiedMedia config; // used to play back our source
  private String source; // name of captured media to get
  private Dimension size = null; // size for playback
  private FrameDisplaySettings display; // frame display to write at
  private boolean fit = true; // defaults to fitting
  private Color background = Color.BLACK; // default bg - black
  private boolean hidden = false;
  private boolean reverse; // default is forward
  private boolean fancy; // default is simple
  private boolean looping; // default is not to loop
  
  MediaPlayer playback;
  private Container container;
  String markerId;
  boolean markerFlag;
  
  /**
   * Shared by all instances. When it is null, the player reads the frames undecorated.
   */
  private static ImageDecorator playerFactory;

  public static void setPlayerFactory(ImageDecorator playerFactory) {
    PlaybackController.playerFactory = playerFactory;
  }

  public PlaybackController(String source, Container container, FrameDisplaySettings display, EncoderListener listener) {
    this.source = source;
    this.container = container;
    this.display = display;
    this.listener = listener;
  }
  
  // chainable builder methods for different playback options
  @Override
  public PlaybackController setLooping(boolean looping) {
    this.looping = looping;
    // kept for when the player gets created
    if (playback != null && playback.getImage() != null) {
      playback.setLooping(looping);
    }
    return this;
  }
  
  @Override
  public PlaybackController setReverse(boolean reverse) {
    this.reverse = reverse;
    // kept for when the player gets created
    if (playback != null && playback.getImage() != null) {
      playback.setReverse(reverse);
    }
    return this;
  }
  
  /**
   * Applied only to a live player; before run it has no effect.
   */
  @Override
  public PlaybackController setSeeking(boolean seeking) {
    if (playback != null && playback.getImage() != null) {
      playback.setSeeking(seeking);
    }
    return this;
  }
  
  /**
   * Applied only to a live player; before run it has no effect.
   */
  @Override
  public PlaybackController setSilent(boolean ignoring) {
    if (playback != null && playback.getImage() != null) {
      playback.setIgnoringAudio(ignoring);
    }
    return this;
  }
  
  /** The show options below apply to a live player only. */
  public PlaybackController setShowClicks(boolean show) {
    if (playback != null && playback.getImage() != null) {
      playback.getImage().setClicksVisible(show);
    }
    return this;
  }

  public PlaybackController setShowHalo(boolean show) {
    if (playback != null && playback.getImage() != null) {
      playback.getImage().setHaloVisible(show);
    }
    return this;
  }

  public PlaybackController setShowMouse(boolean show) {
    if (playback != null && playback.getImage() != null) {
      playback.getImage().setMouseVisible(show);
    }
    return this;
  }

  public PlaybackController setShowWebCam(boolean show) {
    if (playback != null && playback.getImage() != null) {
      playback.getImage().setShowWebCam(show);
    }
    return this;
  }

  public PlaybackController setSizeTo(Dimension size) {
    this.size = size;
    return this;
  }
  
  public PlaybackController setFit(boolean fit) {
    this.fit = fit;
    return this;
  }
  
  public PlaybackController setBackground(Color color) {
    this.background = color;
    return this;
  }
  
  public PlaybackController setHidden(boolean hidden) {
    this.hidden = hidden;
    return this;
  }
  
  public PlaybackController setFancy(boolean fancy) {
    this.fancy = fancy;
    return this;
  }

  @Override
  public void setPaused(boolean paused) {
    // Pausing before run throws, while the getters below return -1 or 0 and other calls only log.
    if (playback == null) {
      throw new IllegalStateException("Not playing back so can't pause or unpause");
    }
    
    playback.setPlaying(!paused);
  }
  
  @Override
  public long getPositionMS() {
    if (playback == null) {
      Log.warn("Asking for posMS but playback is null.");
      return -1;
    }
    
    return playback.getPositionMS();
  }

  @Override
  public long getTotalMS() {
    if (playback == null) {
      Log.warn("Asking for totalMS but playback is null.");
      return -1;
    }
    
    return playback.getDurationMS();
  }
  
  /**
   * The player's frame count, or -1 with no player.
   */
  public long getFrameCount() {
    if (playback == null) {
      return -1;
    }
    return playback.getFrameCount();
  }

  /**
   * The frame at the play position, counting frames evenly over the length; 0 with no player.
   */
  public long getCurrentFrame() {
    if (playback == null || playback.getDurationMS() <= 0) {
      return 0;
    }
    return playback.getFrameCount() * playback.getPositionMS() / playback.getDurationMS();
  }

  @Override
  public void seekTo(long playbackPosition) {
    if (playback == null) {
      Log.warn("Asking for seek but playback is null.");
      return;
    }
    
    playback.seekTo(playbackPosition);
  }
  
  @Override
  public void trim(long startMS, long endMS) {
    if (playback == null) {
      Log.warn("Asking for trim but playback is null.");
      return;
    }
    
    playback.seekRange(startMS, endMS);
  }
  
  @Override
  public void resetTrim() {
    if (playback == null) {
      Log.warn("Asking for reset trim but playback is null.");
      return;
    }
    
    playback.seekRange(0L, playback.getDurationMS());
  }
  
  @Override
  public long getStart() {
    if (playback == null) {
      Log.warn("Asking for trim start but playback is null.");
      return 0;
    }
    
    return playback.getLeadingMarkMS();
  }
  
  @Override
  public long getEnd() {
    if (playback == null) {
      Log.warn("Asking for trim end but playback is null.");
      return 0;
    }
    
    return playback.getTrailingMarkMS();
  }

  @Override
  public Dimension getSize() {
    if (config == null) {
      return null;
    }
    return config.getSize();
  }
  
  @Override
  public void stop() {
    if (playback == null) {
      Log.info("Ignoring stop since playback is null.");
      return;
    }
    playback.release();
  }
  
  @Override
  public void setMarker(String markerId, boolean begin) {
    this.markerId = markerId;
    this.markerFlag = begin;
  }

  public String getStatusText() {
    return markerId;
  }

  public boolean isDone() {
    return markerFlag;
  }

  /**
   * The frames as the player gets them before any decoration; null until run has opened them.
   */
  public CaptureResult getDisplay() {
    return builder == null ? null : new ReaderResult(builder);
  }

  @Override
  public long getPosition() {
    return getPositionMS();
  }

  @Override
  public long getDuration() {
    return getTotalMS();
  }

  @Override
  public void setPosition(long position) {
    seekTo(position);
  }

  @Override
  public void setRange(long startMS, long endMS) {
    trim(startMS, endMS);
  }

  @Override
  public void reset() {
    resetTrim();
  }
  
  /**
   * Needs builder, so run must have completed first; the new reader replaces the one the player is
   * reading from.
   */
  public void prepare() {
    config = new ModifiedMedia(source);
    // use default size if we don't have one
    if (this.size == null) {
      this.size = config.getSize();
    }
    // create the frame reader for anything we might need
    CaptureReader reader = new ZoomedCaptureReader(config, this.size, !fit, background, hidden);
    // Fancy playback wraps the reader so it sees this controller's marker settings.
    if (fancy) {
      reader = new ScriptLayout(this, reader);
    }
    builder.setDelegate(reader);
  }
  
  @Override
  public void run() {
    try {
      // do any editing steps that we need to
      SelectionStore sels = new SelectionStore(source);
      // Any stored selection marks the media as edited, and the frame count is then reported as an
      // estimate.
      boolean edited = !sels.getSelections().isEmpty();
      config = new ModifiedMedia(source);
      // use default size if we don't have one
      if (this.size == null) {
        this.size = config.getSize();
      }
      // create the frame reader for anything we might need
      ZoomedCaptureReader reader = new ZoomedCaptureReader(config, this.size, fit, background, hidden);
      builder = new ForwardingFrameSource(reader);
      CaptureReader played = builder;
      if (playerFactory != null) {
        played = new CaptureResultReader(playerFactory.decorate(this));
      }

      // start up the player on these frames
      AudioFrameSourceFactory frames = new AudioFrameSourceFactory(this, played);
      playback = new MediaPlayer(this.source, config.getAudio(), frames, container, display, 0, this.looping, this.reverse, new PlaybackStateListener(this, edited));
      listener.onFrame(0, playback.getFrameCount(), edited);
    } catch (Exception e) {
      Log.exception(e);
      if (listener != null) {
        listener.onFinish();
      }
    }
  }
}
