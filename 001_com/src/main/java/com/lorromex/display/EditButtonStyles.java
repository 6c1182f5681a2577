/*
 * Reads an edit button's per-state display layers and its focus colour from DisplayProperties.
 * Each key is built from the given prefix, so different prefixes give differently styled buttons.
 */
package com.lorromex.display;

import java.awt.Color;

class EditButtonStyles
{
	// Editbutton States
	public final DisplayLayer normal;
	public final DisplayLayer downed; 
	public final DisplayLayer toggledFocused; 
	public final DisplayLayer focused; 
	public final DisplayLayer toggled; 
	public final DisplayLayer disabled;

	// Focus ring / handler
	public final Color focusColor;

	public EditButtonStyles(DisplayProperties props, String prefix)
	{
		normal = props.getLayer(prefix + ".editbutton");
		// Order matters here: focused is resolved before toggledFocused, which falls back to it.
		// For example, with prefix "x" and no "x.editbutton.focused" entry, both end up as the
		// normal layer.
		focused = props.getLayerOrDefault(prefix + ".editbutton.focused", normal);
		disabled = props.getLayerOrDefault(prefix + ".editbutton.disabled", normal);
		downed = props.getLayer(prefix + ".editbutton.downed");
		toggled = props.getLayerOrDefault(prefix + ".editbutton.toggled", props.getLayer(prefix + ".editbutton.tabbed"));
		toggledFocused = props.getLayerOrDefault(prefix + ".editbutton.toggled.focused", focused);
		focusColor = props.getColor(prefix + ".editbutton", "focusColor", (Color)null);
	}
}
