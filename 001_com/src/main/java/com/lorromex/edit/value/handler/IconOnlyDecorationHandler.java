/*
 * Offers every DecoratedPath.Decoration as an icon-only choice and names each one by its lowercase
 * constant name.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.awt.DecoratedPath;
import com.lorromex.awt.DecoratedPath.Decoration;
import com.lorromex.display.DisplayProperties;

public class IconOnlyDecorationHandler extends EnumValueHandler {

	boolean start;

	public IconOnlyDecorationHandler(boolean start) {
		super(DecoratedPath.Decoration.values(), null, "icononly", false);
		this.start = start;
	}

	@Override
	protected String typeName(DisplayProperties cp, Enum value) {

		String result = value.name().toLowerCase();
		// Handlers for the start of a path add "_start", so a constant X yields "x_start" instead
		// of "x".
		if ( start ) {
			result += "_start";
		}
		return result;
	}


}
