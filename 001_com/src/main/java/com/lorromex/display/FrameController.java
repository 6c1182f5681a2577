package com.lorromex.display;

import com.lorromex.FrameConsumer;
import com.lorromex.PositionListener;
import com.lorromex.ValueChangeListener;
import com.lorromex.common.ValueSink;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.sound.sampled.TargetDataLine;

/**
 * Operations a recorder exposes to the control frame: recording, audio capture, frame writing,
 * pausing and visibility.
 */
public interface FrameController
{
  public abstract void setMuted(boolean muted);

  /**
   * May return null. Callers in this package check the result before using it.
   */
  public abstract DraggableFrame getDragFrame();

  public abstract void showItem(String s, ToolItem toolItem);

  public abstract void reset();

  public abstract boolean isRecording();

  public abstract void dispose();

  public abstract boolean isVisible();

  public abstract void repaint();

  public abstract void validate();

  public abstract List getItems();

  public abstract void setTimeListener(ValueSink valueSink);

  public abstract void startAudioCapture(TargetDataLine targetDataLine, ValueChangeListener valueChangeListener);

  /**
   * Takes a long, a flag and a sink for values; their meaning is defined by the implementation.
   */
  public abstract void scheduleAction(long value, boolean withPause, ValueSink callback);

  public abstract void startRecording(long l, TargetDataLine targetDataLine, ValueSink valueSink, ValueChangeListener valueChangeListener, PositionListener positionListener);

  public abstract int getLevel();

  public abstract void stop();

  public abstract void hide();

  public abstract void setProgress(int i);

  public abstract void setEnabled(boolean enabled);

  /**
   * The boolean result reports the outcome of writing the frame for the given long value.
   */
  public abstract boolean writeFrame(long l, BufferedImage image);

  public abstract void resume();

  public abstract boolean isPaused();

  public abstract void setImage(BufferedImage image);

  public abstract void refreshLayout();

  public abstract void showMessage(String s, FrameConsumer frameConsumer);

  public abstract void pause();

  public abstract void show();

  /** While inactive the recorder ignores its hot keys and buttons. */
  public abstract void setActive(boolean active);

  /** Throws away what was recorded so far. */
  public abstract void discard();

  /** Deletes the invalid recording before the application exits. */
  public abstract void cleanUpForExit();

  /** Deletes the invalid recording so that a new one can start. */
  public abstract void cleanUpForRestart();

  /** Records a webcam frame taken at the given time; false when it was not encoded. */
  public abstract boolean addWebcamFrame(long l, BufferedImage image);

  public abstract void setFullScreen(boolean fullScreen);

  /** Adds a still of the capture area to the recording. */
  public abstract void addScreenshot(BufferedImage image);
}
