package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.TransitionEntry;

class GuardedSourceFactory
  extends MediaModifier
{
  GuardedSourceFactory(ModSelections.Type type)
  {
    owner = type;
  }
  
  /**
   * Paths with no info pass through unwrapped; only paths with info get the base wrapping.
   */
  @Override
  public FrameSource wrapPrimary(String path, FrameSource primary)
  {
    if (findInfo(path).isEmpty()) {
      return primary;
    }
    return super.wrapPrimary(path, primary);
  }
  
  @Override
  public FrameSource wrapSecondary(String path, FrameSource secondary)
  {
    if (findInfo(path).isEmpty()) {
      return secondary;
    }
    // Secondary wrapping also requires a file at the path with ".wc" appended.
    if (!TransitionEntry.exists(path + ".wc")) {
      return secondary;
    }
    return super.wrapSecondary(path, secondary);
  }
  
  @Override
  public FrameSource wrapTail(String path, FrameSource tail)
  {
    if (findInfo(path).isEmpty()) {
      return tail;
    }
    return super.wrapTail(path, tail);
  }
  
  /**
   * Positions are never clamped here.
   */
  @Override
  public long clampPosition(String path, ModSelections.Selection part, long pos)
  {
    return pos;
  }
  
  @Override
  public long getDurationMS(String path)
  {
    // Always 0, which also becomes the end of any PathFrameSourceFactory owned by this instance.
    return 0L;
  }
  
  final ModSelections.Type owner;
}
