package com.lorromex.display;

public enum ScreencastFrameDisplay$Exceptional
{
  maxed, error, playing, diskfull, audiohang, annotating, narration, scripting, replacing, previewing;

  private ScreencastFrameDisplay$Exceptional()
  {
  }

  /**
   * Only maxed, diskfull and audiohang block. Every other state returns false.
   */
  public boolean isBlocking()
  {
    return (this == maxed) || (this == diskfull) || (this == audiohang);
  }
}
