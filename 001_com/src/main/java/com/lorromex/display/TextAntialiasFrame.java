/*
 * Draggable frame that turns on text antialiasing and then hands all of its painting to the given
 * tool item. The item draws with the same Graphics object, so the antialiasing hint applies to its
 * text.
 */
package com.lorromex.display;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

class TextAntialiasFrame extends DraggableFrame {
	final CaptureFrame owner;
	final ToolItem painter;

	TextAntialiasFrame(CaptureFrame owner, Frame parent, Point location, TiledBackground background,
			ToolItem painter) {
		super(parent, location, background);
		this.owner = owner;
		this.painter = painter;
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		painter.paint(g);
	}
}
