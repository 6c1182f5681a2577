/*
 * Makes a Playable for a seek position in one media file. A seek that lands after the file's last
 * frame but still within the total duration gets special handling.
 */
package com.lorromex.modify;

import com.lorromex.BoundedPlayable;
import com.lorromex.FrameSource;
import com.lorromex.MediaInfo;
import com.lorromex.Playable;
import com.lorromex.TransitionEntry;
import com.lorromex.common.Logger;

class FrameReaderFactory
  implements FrameSource
{
  FrameReaderFactory(ModdedRecording recording, MediaInfo mediaInfo, long durationMS, String path)
  {
    owner = recording;
    media = mediaInfo;
    totalDuration = durationMS;
    this.path = path;
  }
  
  public Playable createSource(long seekTo)
  {
    // For example, with the last frame at 9000 and a total of 10000, seeking 9500 reopens at 9000
    // and bounds the result from 9500 to 10000. A seek beyond 10000 takes the normal path.
    if ((seekTo > media.durationMs) && (seekTo <= totalDuration))
    {
      Logger.warn("Position is after last frame but under total duration so doing one and done: " + seekTo + " -> " + media.durationMs + " (" + totalDuration + ")");
      TransitionEntry entry = new TransitionEntry(path, media.durationMs);
      return new BoundedPlayable(entry, seekTo, totalDuration);
    }
    TransitionEntry entry = new TransitionEntry(path, seekTo);
    
    return new EntryPlayable(this, seekTo, entry);
  }
  
  final MediaInfo media;
  final long totalDuration;
  final String path;
  final ModdedRecording owner;
}
