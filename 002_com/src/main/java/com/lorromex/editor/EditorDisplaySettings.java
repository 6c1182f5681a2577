package com.lorromex.editor;

import com.lorromex.display.DisplayProperties;
import com.lorromex.editor.EditorDisplayProperties.Exceptional;
import com.lorromex.editor.EditorDisplayProperties.State;

/**
 * Editor display properties. The enabled flag is static, so it is shared by every instance.
 */
public class EditorDisplaySettings extends DisplayProperties
{
	private static boolean enabled = true;
	public void setEnabled(boolean enabled)
	{
		// Enabling also clears the variant.
		this.enabled = enabled;
		if (enabled)
			this.variant = null;
	}
	public static boolean isEnabled()
	{
		return enabled;
	}

	public EditorDisplaySettings()
	{
		super("/editorDisplay.properties", State.recordings);
	}

	public EditorDisplaySettings(EditorDisplaySettings copy)
	{
		super(copy, State.recordings);
	}

	public static boolean hasSavedProperties()
	{
		return DisplayProperties.resourceExists("/editorDisplay.properties");
	}

	public void setState(State state)
	{
		// When disabled, every state change carries the nopro exception.
		super.updateState(state, enabled ? null : Exceptional.nopro);
	}
	@Override
	public void setState(Enum st)
	{
		// The cast throws ClassCastException for enums other than State.
		setState((State)st);
	}
}
