package com.lorromex.modify;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

/**
 * One keyframe: a snapshot of bounds and hide and hold flags, plus its own copy of the drawing.
 */
public class Overlay$Animation implements Serializable
{
	private static final long serialVersionUID = 1l;

	Dimension size;
	Point position;
	boolean hide, hold;
	Overlay$Drawing drawing;

	public Overlay$Animation(Overlay over, boolean hide, boolean hold)
	{
		size = new Dimension(over.size);
		position = new Point(over.position);
		this.hide = hide;
		this.hold = hold;
		if (over.drawing != null)
			this.drawing = new Overlay$Drawing(over.drawing);
	}

	Overlay$Animation(int x, int y, int w, int h)
	{
		position = new Point(x, y);
		size = new Dimension(w, h);
		hide = false;
	}

	/**
	 * The drawing is not compared, so two marks that differ only in arrow points are equal, and
	 * addHold or addHide may remove one of them.
	 */
	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;

		if (!(other instanceof Overlay$Animation))
			return false;
		Overlay$Animation ref = (Overlay$Animation)other;

		if (hide != ref.hide)
			return false;
		if (hold != ref.hold)
			return false;
		if (position != null? !position.equals(ref.position) : ref.position != null)
			return false;
		if (size != null? !size.equals(ref.size) : ref.size != null)
			return false;
		return true;
	}
}
