/*
 * Pairs a window title with that window's full and visible screen areas for hover highlighting.
 */
package com.lorromex.tray.screenshot;

import java.awt.geom.Area;

class HighlightArea
{
	private final String title;
	private final Area   windowArea;
	private final Area   visibleArea;


	HighlightArea(String title,Area windowsArea,Area visibleArea)
	{
		this.title = title;
		this.windowArea = windowsArea;
		this.visibleArea = visibleArea;
	}


	Area getWindowArea()
	{
		return windowArea;
	}


	Area getVisibleArea()
	{
		return visibleArea;
	}


	String getTitle()
	{
		return title;
	}


	/**
	 * Compares both areas geometrically through Area.equals(Area) and ignores the title; a null
	 * other gives false.
	 */
	boolean isSameAs(HighlightArea other)
	{
		boolean result = false;
		if (null != other)
		{
			result = windowArea.equals(other.windowArea) && visibleArea.equals(other.visibleArea);
		}
		return result;
	}
}
