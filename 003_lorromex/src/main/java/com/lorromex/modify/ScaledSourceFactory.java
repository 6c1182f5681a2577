package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.Playable;
import com.lorromex.ZoomResizeNHandler;

class ScaledSourceFactory
  implements FrameSource
{
  ScaledSourceFactory(ModdedVideo video, FrameSource videoSource, double factor)
  {
    owner = video;
    source = videoSource;
    scale = factor;
  }
  
  public Playable createSource(long seekTo)
  {
    // Every seek builds a new ZoomResizeNHandler over the same source with the fixed scale.
    return new ZoomResizeNHandler(source, seekTo, scale);
  }
  
  final FrameSource source;
  final double scale;
  final ModdedVideo owner;
}
