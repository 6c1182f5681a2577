package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.Playable;
import com.lorromex.SpeedAdjustedSource;

class ScaledSourceFactory
  implements FrameSource
{
  ScaledSourceFactory(ModSelectedSpeedChange video, FrameSource videoSource, double factor)
  {
    owner = video;
    source = videoSource;
    scale = factor;
  }
  
  public Playable createSource(long seekTo)
  {
    // Every seek builds a new SpeedAdjustedSource over the same source with the fixed scale.
    return new SpeedAdjustedSource(source::open, seekTo, scale);
  }
  
  final FrameSource source;
  final double scale;
  final ModSelectedSpeedChange owner;
}
