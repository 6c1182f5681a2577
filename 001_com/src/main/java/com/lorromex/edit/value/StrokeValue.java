/*
 * Stroke settings for drawing. The class exposes only getters, so a new instance always reports
 * hidden, color 0xFFFF00 and thickness 3.
 */
package com.lorromex.edit.value;

import java.awt.Color;
import java.io.Serializable;

public class StrokeValue implements Serializable
{
	private static final long serialVersionUID = 1L;
	private boolean m_show = false;
	private Color m_color = new Color(0xFFFF00);//yellow
	private int m_thickness = 3;
	
	public StrokeValue()
	{
		//do nothing
	}

	public boolean isShow()
	{
		return m_show;
	}

	public Color getColor()
	{
		return m_color;
	}

	public int getThickness()
	{
		return m_thickness;
	}
}
