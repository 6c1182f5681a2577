/*
 * Receives level values and the audio format they are measured in; setFormat simply forwards to
 * setAudioFormat.
 */
package com.lorromex.display;

import com.lorromex.ValueChangeListener;

import javax.sound.sampled.AudioFormat;

public interface AudioLevelListener extends ValueChangeListener {
  void setAudioFormat(AudioFormat format);

  default void setFormat(AudioFormat format) { setAudioFormat(format); }
}
