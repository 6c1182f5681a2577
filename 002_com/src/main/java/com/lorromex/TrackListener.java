/*
 * Callbacks used by SequencedAudioReader for track changes, silence and the end of the final
 * section.
 */
package com.lorromex;

public interface TrackListener {
  void onTrackChanged(int track);
  boolean isSilent();
  void onEnd();
}
