package com.lorromex.display;

/**
 * The recorder's display settings under the name the capture and edit tasks use: the screencast
 * frame's skin, read from /screencastFrameDisplay.properties.
 */
public class ResourceRoot extends ScreencastFrameDisplay
{
  public ResourceRoot()
  {
    super();
  }

  /**
   * Copies the settings of src, starting in the setup state.
   */
  public ResourceRoot(ScreencastFrameDisplay src)
  {
    super(src);
  }

  /**
   * Copies other display settings (such as the applet's FrameDisplaySettings), starting in the
   * setup state.
   */
  public ResourceRoot(DisplayProperties src)
  {
    super(src);
  }

  public void set(String key, String value)
  {
    setProperty(key, value);
  }
}
