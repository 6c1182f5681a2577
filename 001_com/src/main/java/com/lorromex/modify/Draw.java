/*
 * Serializable drawing command that holds a type, colour, stroke width, opacity and a point array,
 * and hands its own rendering to the type's render method. That method receives either an
 * IdentityPointMapper built from this draw or a ValueConverter supplied by the caller.
 */
package com.lorromex.modify;

import com.lorromex.common.ValueConverter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.Serializable;

public class Draw implements Serializable
{
	private static final long serialVersionUID = 1L;
	public Draw.Type type;
	public Color color;
	public int width;
	public float opacity;
	public Point[] points;
	
	public static Draw createLine(Color color, int width, float opacity, Point p1, Point p2)
	{
		return new Draw(Draw.Type.line, color, width, opacity, new Point[]{p1, p2});
	}

	/**
	 * A clear draw carries only its type, so color and points stay null and width and opacity stay
	 * zero; MarkDrawRenderer treats it as a pixel restore rather than painting it.
	 */
	public static Draw createClear()
	{
		return new Draw(Draw.Type.clear);
	}
	
	public Draw(Draw.Type type)
	{
		this.type = type;
	}
	
	public Draw(Draw.Type type, Color color, int width, float opacity, Point[] points)
	{
		this.type = type;
		this.color = color;
		this.width = width;
		this.opacity = opacity;
		this.points = points;
	}
	
	public void draw(Graphics2D g){
		type.render(this, g, new IdentityPointMapper(this));
	}
	
	public void draw(Graphics2D g, ValueConverter converter){
		type.render(this, g, converter);  
	}
}
