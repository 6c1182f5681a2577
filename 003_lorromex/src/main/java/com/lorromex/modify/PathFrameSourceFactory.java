/*
 * Makes a timed Playable for a path. It always starts from a fixed position of 0, and its length
 * comes from the modifier.
 */
package com.lorromex.modify;

import com.lorromex.FixedPosition;
import com.lorromex.FixedPositionSource;
import com.lorromex.FrameSource;
import com.lorromex.Playable;
import com.lorromex.TimedPlayable;

class PathFrameSourceFactory
  implements FrameSource
{
  PathFrameSourceFactory(MediaModifier modifier, String fullpath)
  {
    owner = modifier;
    path = fullpath;
  }
  
  public Playable createSource(long seekTo)
  {
    FixedPositionSource src = new FixedPositionSource(new FixedPosition(0L));
    // The duration is looked up again on each call, so a change in the modifier shows up at the
    // next seek.
    return new TimedPlayable(src, seekTo, owner.getDurationMS(path));
  }
  
  final String path;
  final MediaModifier owner;
}
