package com.lorromex.display;

/**
 * The recorder's display settings read from the frame display resource, starting in the setup
 * state, under the names the recorder's controls use: borders are the component backgrounds,
 * messages the texts, and state handlers hear each change of state.
 */
public class ConfigStore extends DisplayProperties
{
	public ConfigStore()
	{
		this(FrameDisplaySettings.FILE, null, ScreencastFrameDisplay.State.setup);
	}

	public ConfigStore(String file, String fallbackFile, Enum state)
	{
		super(file, fallbackFile, state);
	}

	public ConfigStore(DisplayProperties other, Enum state)
	{
		super(other, state);
	}

	/** A required border that is missing throws, as loadBackground does. */
	public NinePatchBorder getBorder(String name, boolean required)
	{
		return loadBackground(name, required);
	}

	/** Null when the component has no background. */
	public NinePatchBorder getOptionalBorder(String name)
	{
		return getBackground(name);
	}

	public NinePatchBorder findBackground(String name)
	{
		return getBackground(name);
	}

	public String getSetting(String name, String attribute, String defaultValue)
	{
		return getString(name, attribute, defaultValue);
	}

	public String getMessage(String name, String... arguments)
	{
		return getText(name, arguments);
	}

	public void setPlayerState(Enum state)
	{
		setState(state);
	}

	/** Null when the component has no background. */
	public NinePatchBorder getSkin(String name)
	{
		return getBackground(name);
	}

	public void addStateHandler(StateHandler handler)
	{
		addStateListener(handler);
	}

	public void removeStateHandler(StateHandler handler)
	{
		removeStateListener(handler);
	}
}
