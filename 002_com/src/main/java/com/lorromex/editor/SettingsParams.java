package com.lorromex.editor;

/**
 * The editor's display properties as the source of a body's applet parameters.
 */
public class SettingsParams {
	private final EditorDisplayProperties settings;

	public SettingsParams(EditorDisplayProperties settings) {
		this.settings = settings;
	}

	public EditorDisplayProperties getSettings() {
		return settings;
	}
}
