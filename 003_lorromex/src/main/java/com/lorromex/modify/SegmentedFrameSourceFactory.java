/*
 * Chooses which source serves a seek: the "before" source for times before the start, or an offset
 * source after it. The result is tagged with a part number, where 0 means before the start, 2
 * means past the split with no after-source, and 1 means all other cases.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.OffsetPlayable;
import com.lorromex.Playable;

class SegmentedFrameSourceFactory
  implements FrameSource
{
  SegmentedFrameSourceFactory(ModdedRecording recording, long startTime, FrameSource before, long afterStart, boolean foundAfter, FrameSource foundAfterSrc, long foundAfterPos, String path, long duration)
  {
    owner = recording;
    this.startTime = startTime;
    beforeSource = before;
    splitTime = afterStart;
    hasAfter = foundAfter;
    afterSource = foundAfterSrc;
    afterOffset = foundAfterPos;
    this.path = path;
    this.duration = duration;
  }
  
  public Playable createSource(long seekTo)
  {
    int part = 1;
    Playable src;
    if (seekTo < startTime)
    {
      src = (Playable)beforeSource.createSource(seekTo);
      part = 0;
    }
    else if ((seekTo >= splitTime) && (!hasAfter))
    {
      // The before-source is reopened shifted by afterOffset. For example, with an offset of 3000,
      // seeking 8000 opens it at 5000 and reports times shifted by 3000.
      src = new OffsetPlayable((Playable)beforeSource.createSource(seekTo - afterOffset), afterOffset);
      part = 2;
    }
    else
    {
      // The after-source is reached relative to startTime. For example, with a start of 2000,
      // seeking 2500 opens it at 500.
      src = new OffsetPlayable((Playable)afterSource.createSource(seekTo - startTime), startTime);
    }
    return new SegmentPlayable(this, src, part);
  }
  
  final long startTime;
  final FrameSource beforeSource;
  final long splitTime;
  final boolean hasAfter;
  final FrameSource afterSource;
  final long afterOffset;
  final String path;
  final long duration;
  final ModdedRecording owner;
}
