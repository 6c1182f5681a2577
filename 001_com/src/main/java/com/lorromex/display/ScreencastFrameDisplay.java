package com.lorromex.display;

/**
 * Display settings for the screencast frame. Keys set here use a "*" segment in place of a
 * specific part of the key.
 */
public class ScreencastFrameDisplay extends DisplayProperties
{
  public ScreencastFrameDisplay()
  {
    // Loads the frame's own properties file plus the shared recorder properties, starting in the
    // setup state.
    super("/screencastFrameDisplay.properties", "/appRecorder.properties", ScreencastFrameDisplay.State.setup);
  }

  public ScreencastFrameDisplay(ScreencastFrameDisplay src)
  {
    // Copies the settings of src but starts in the setup state, whatever state src is in.
    super(src, ScreencastFrameDisplay.State.setup);
  }

  /** A copy of other display settings (such as FrameDisplaySettings), starting in the setup state. */
  public ScreencastFrameDisplay(DisplayProperties src)
  {
    super(src, ScreencastFrameDisplay.State.setup);
  }

  /** The stage is the skin profile (som.proN keys). */
  public void setStage(int stage)
  {
    setProfile(stage);
  }

  /** Tells the listeners the current state again, so they read the changed settings. */
  public void refresh()
  {
    updateStateAndVariant(getState(), getVariant(), true);
  }

  public void useCaptureSize()
  {
    setProperty("som.*.captureframe.usecapturesize", "true");
  }

  /**
   * Both the microphone and the volume items are skipped together.
   */
  public void skipMicAndVolume()
  {
    setProperty("som.*.item.mic.type", "Skip");
    setProperty("som.*.item.vol.type", "Skip");
  }

  public boolean isMicSkipped()
  {
    // True only when the mic item type is exactly "Skip". A missing key gives false.
    return loadLocaleProperties("som.*.item.mic.type");
  }

  public void skipWebcam()
  {
    setProperty("som.pro1.*.item.webcamonly.type", "Skip");
    setProperty("som.*.item.webcam.type", "Skip");
  }

  public void skipMaxButton()
  {
    setProperty("som.*.maxbutton.skip", "true");
  }

  public boolean isMaxButtonSkipped()
  {
    // Defaults to false when no skip flag is present.
    return getBoolean("maxbutton", "skip", false);
  }

  /** The minimal layout ("controlframe" "minimal") keeps the settings menu to its record options. */
  public boolean isMinimalLayout()
  {
    return getBoolean("controlframe", "minimal", false);
  }

  /** The settings entry shows unless "settings" "skip" is set. */
  public boolean isSettingsEnabled()
  {
    return !getBoolean("settings", "skip", false);
  }

  private boolean loadLocaleProperties(String section)
  {
    String sectionValue = getStringByKey(section);
    // Null check first, so an absent key reads as "not Skip" and does not throw.
    return sectionValue != null && sectionValue.equals("Skip");
  }

  /**
   * The exceptional condition shown over the current state (kept as the display's variant), or
   * null when there is none.
   */
  public ScreencastFrameDisplay.Exceptional getExceptionalState()
  {
    Enum variant = getVariant();
    return variant instanceof ScreencastFrameDisplay.Exceptional ? (ScreencastFrameDisplay.Exceptional) variant : null;
  }

  public ScreencastFrameDisplay.Exceptional getExceptional()
  {
    return getExceptionalState();
  }

  /**
   * The pro level the display shows: its profile, which selects the "som.pro<level>." keys. 0 is
   * the free level.
   */
  public int getProLevel()
  {
    return getProfile();
  }

  public static boolean scheduleLoadComplete()
  {
    // True when the frame properties resource is present.
    return DisplayProperties.resourceExists("/screencastFrameDisplay.properties");
  }

	public enum Exceptional
	{
	  maxed, error, playing, diskfull, audiohang, annotating, narration, scripting, replacing, previewing;

	  private Exceptional()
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

	/**
	 * The recorder's phases; each selects the "som.<state>." keys of the skin.
	 */
	public enum State
	{
	  setup, capture, pause, play
	}
}
