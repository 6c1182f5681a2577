/*
 * Defines the player display: settings, pause and seek, start and stop, audio playback on a
 * capture line, visibility, mute, and each mark's range and active state. The default methods are
 * aliases that map the controls' event names onto these calls. An implementer of the abstract
 * methods therefore gets every alias with no further code.
 */
package com.lorromex.display;

import com.lorromex.ValueChangeListener;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.ValueSink;

import javax.sound.sampled.TargetDataLine;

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

  // The names the player's controls call these by.

  default void seek(long time, boolean paused) { setPaused(time, paused); }

  default void onSeek(long time, boolean paused) { setPaused(time, paused); }

  /**
   * findNextEvent returns whatever getTime gives for the same time.
   */
  default long findNextEvent(long time) { return getTime(time); }

  default void onPlay() { start(); }

  /**
   * Both onPlay and togglePlayPause call start; neither checks the current play state here.
   */
  default void togglePlayPause() { start(); }

  /**
   * The boolean given to onPause is passed on as the mute flag.
   */
  default void onPause(boolean muted) { setMuted(muted); }

  /** Done: the editors finish with reset (stop discards their changes). */
  default void onClose() { reset(); }

  /**
   * The selection aliases all forward their range to seek(start, end).
   */
  default void setSelection(long start, long end) { seek(start, end); }

  default void select(long start, long end) { seek(start, end); }

  default void onSelection(long start, long end) { seek(start, end); }

  default void play(long time, TargetDataLine line, ValueChangeListener listener) { startAudio(time, line, listener); }

  default void setActive(boolean visible) { setVisible(visible); }

  default void setCapturing(boolean visible) { setVisible(visible); }

  /**
   * removeMark only sets the mark's active flag to the given value.
   */
  default void removeMark(Mark mark, boolean active) { setMarkActive(mark, active); }

  default void onMarkChanged(Mark mark, boolean active) { setMarkActive(mark, active); }

  default void moveMark(Mark mark, long start, long end) { setMarkRange(mark, start, end); }

  default void onMarkResized(Mark mark, long start, long end) { setMarkRange(mark, start, end); }

  /**
   * Commands reach the display as names passed through setName.
   */
  default void onCommand(String name) { setName(name); }

  /** Undo and redo reach the display as the commands "undo" and "redo". */
  default void onUndoRedo(boolean undo) { setName(undo ? "undo" : "redo"); }
}
