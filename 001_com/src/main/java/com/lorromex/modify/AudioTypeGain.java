/*
 * Computes the gain for one audio type on one channel as a ducking factor times the volume gain
 * from AudioSettings.computeGain. Ducking applies only while the global override is off and the
 * type's ducking rule says to duck; otherwise the factor stays 1.
 */
package com.lorromex.modify;

import com.lorromex.GainCurve;
import com.lorromex.SeekableAudioSource;

class AudioTypeGain implements GainCurve {
  final AudioType type;
  final int trackIndex;
  final SeekableAudioSource channel;
  final AudioSettings settings;

  AudioTypeGain(AudioSettings settings, AudioType type, int trackIndex, SeekableAudioSource channel) {
    this.settings = settings;
    this.type = type;
    this.trackIndex = trackIndex;
    this.channel = channel;
  }

  @Override
  public float gainAt(long time, long microSpan) {
    float speaker = 1.0f;
    // Per-source settings, when present, decide ducking ahead of the global settings.
    boolean shouldDuck = settings.sourceSettings != null ? settings.sourceSettings.shouldDuck(type) : settings.shouldDuck(type);
    if (!(Boolean) AudioSettings.overrideEnabled.get() && shouldDuck) {
      long modifiedTime = time;
      // A track index of -1 uses the time as given; otherwise the time is offset by that
      // selection's start and then passed through applyShift with the next index.
      if (trackIndex != -1) {
        modifiedTime = time + settings.modSelections.getSelection(trackIndex).getStartTime();
        modifiedTime = settings.modSelections.applyShift(modifiedTime, trackIndex + 1);
      }
      // Percent becomes a fraction, e.g. 40 becomes 0.4. The calculator steps in ms: the span rounded up, never 0.
      speaker = settings.getTypeSource(type).computeDuckGain(modifiedTime, (microSpan + 999) / 1000, settings.getDuckingPercent(type) / 100.0f);
    }
    // With no ducking, speaker is still 1, so the result is just the volume gain.
    float controlled = speaker * settings.computeGain(channel, settings.getVolume(type), type);
    return controlled;
  }
}
