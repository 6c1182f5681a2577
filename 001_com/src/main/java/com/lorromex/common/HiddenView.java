/*
 * Zero-size view that paints nothing and maps every point to offset 0; FormHtmlFactory uses it for
 * a div whose "if" condition fails, so the div takes no space.
 */
package com.lorromex.common;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

class HiddenView extends View
{
	final FormHtmlFactory factory;

	HiddenView(FormHtmlFactory factory, Element elem) 
	{
		super(elem);
		this.factory = factory;
	}

	public float getPreferredSpan(int axis) 
	{
		return 0f;
	}

	public void paint(Graphics g, Shape a) 
	{
	}

	public Shape modelToView(int pos, Shape a, Position.Bias b) 
	{
		return null;
	}

	public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) 
	{
		return 0;
	}
}
