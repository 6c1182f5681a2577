package com.lorromex.display;

/**
 * Display properties read from the frame display resource, starting in the setup state.
 */
public class FrameDisplaySettings extends ConfigStore
{
	public FrameDisplaySettings()
	{
		super(FrameDisplaySettings.FILE, null, ScreencastFrameDisplay.State.setup);
	}

	public FrameDisplaySettings(FrameDisplaySettings other)
	{
		super(other, ScreencastFrameDisplay.State.setup);
	}

	/**
	 * True only when the properties resource exists.
	 */
	public static boolean isAvailable()
	{
		return FrameDisplaySettings.resourceExists(FrameDisplaySettings.FILE);
	}

	public static final String FILE = "/screencastFrameDisplay.properties";

}
