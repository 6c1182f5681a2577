/*
 * Gain for a microphone channel: the configured mic volume passed through settings.computeGain.
 * The time and span are ignored, and no ducking applies.
 */
package com.lorromex.modify;

import com.lorromex.GainCurve;
import com.lorromex.SeekableAudioSource;

class MicGain implements GainCurve {
  final SeekableAudioSource channel;
  final AudioSettings settings;

  MicGain(AudioSettings settings, SeekableAudioSource channel) {
    this.settings = settings;
    this.channel = channel;
  }

  @Override
  public float gainAt(long time, long microSpan) {
    float controlled = settings.computeGain(channel, settings.getVolume(AudioType.mic), AudioType.mic);
    return controlled;
  }
}
