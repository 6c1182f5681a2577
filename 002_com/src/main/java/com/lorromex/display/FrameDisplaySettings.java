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

	/** Copies other display settings (such as an edit task's ResourceRoot), starting in the setup state. */
	public FrameDisplaySettings(DisplayProperties other)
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

	/** The number of cuts the player applies, read from the "player" section's "cuts" setting (0 when unset). */
	public int getCutCount()
	{
		return getInt("player", "cuts", 0).intValue();
	}

	public static final String FILE = "/screencastFrameDisplay.properties";

}
