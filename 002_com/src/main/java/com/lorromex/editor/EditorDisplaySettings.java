package com.lorromex.editor;

import com.lorromex.display.DisplayProperties;
import com.lorromex.editor.EditorDisplayProperties.Exceptional;
import com.lorromex.editor.EditorDisplayProperties.State;

/**
 * Editor display properties as the 002 start classes know them. The enabled flag is static, so it
 * is shared by every instance.
 */
public class EditorDisplaySettings extends EditorDisplayProperties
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
		super();
	}

	public EditorDisplaySettings(EditorDisplayProperties copy)
	{
		super(copy);
	}

	public static boolean hasSavedProperties()
	{
		return DisplayProperties.resourceExists("/editorDisplay.properties");
	}

	public void setState(State state)
	{
		// When disabled, every state change carries the nopro exception.
		super.setStateAndVariant(state, enabled ? null : Exceptional.nopro);
	}
	@Override
	public void setState(Enum st)
	{
		// The cast throws ClassCastException for enums other than State.
		setState((State)st);
	}
}
