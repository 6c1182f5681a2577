package com.lorromex.display;

import com.lorromex.ValueChangeListener;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.ValueSink;

import javax.sound.sampled.TargetDataLine;

/**
 * The interface a screencast display exposes: playback state, seeking, audio input, mark ranges,
 * visibility and name.
 */
public interface ScreencastDisplayControl {
  void setSettings(ValueSink settings);
  
  void setPaused(long time, boolean paused);
  
  long getTime(long time);
  
  void stop();
  
  void seek(long start, long end);
  
  void start();
  
  void startAudio(long time, TargetDataLine line, ValueChangeListener listener);
  
  void reset();
  
  void setVisible(boolean visible);
  
  void setMuted(boolean muted);
  
  void setMarkRange(Mark mark, long start, long end);
  
  void setMarkActive(Mark mark, boolean active);
  
  void setName(String name);
}
