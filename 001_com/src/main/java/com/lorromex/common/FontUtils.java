package com.lorromex.common;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.List;

/** The font families installed on this computer. */
public class FontUtils
{
	/** Family names, sorted as the system gives them. */
	public static List<String> getFontNames()
	{
		return Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	}

	public static List<String> listFamilies()
	{
		return getFontNames();
	}
}
