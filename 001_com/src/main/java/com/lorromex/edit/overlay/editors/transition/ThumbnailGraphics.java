/*
 * Wraps a Graphics2D with an element list so that a TransitionPresetIcon can draw its label
 * through it, and accepts every shape it is given.
 */
package com.lorromex.edit.overlay.editors.transition;

import com.lorromex.common.awt.render.GraphicsWrapper;
import com.lorromex.common.awt.render.PaintedShape;

import java.awt.Graphics2D;
import java.util.List;

class ThumbnailGraphics extends GraphicsWrapper {
	final TransitionPresetIcon owner;

	ThumbnailGraphics(TransitionPresetIcon owner,
			Graphics2D graphics, List elements) {
		super(graphics, elements);
		this.owner = owner;
	}

	/**
	 * Returning true means no painted shape is rejected.
	 */
	@Override
	public boolean accept(GraphicsWrapper wrapper, PaintedShape shape) {
		return true;
	}
}
