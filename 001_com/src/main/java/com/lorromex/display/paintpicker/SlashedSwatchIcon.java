/*
 * Paints the no-fill swatch: the shape is filled with PaintPicker.checkerPaint, a red diagonal
 * slash is drawn across it, and a thin translucent black outline is drawn around it. The colour
 * and outline arguments from SwatchIcon are ignored.
 */
package com.lorromex.display.paintpicker;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

final class SlashedSwatchIcon extends SwatchIcon
{
	protected void paintSwatch(Graphics2D g2, Shape s, Color clr, Color outline)
	{
		{
			// The shape is mapped to device space and drawn with an identity transform on a copy,
			// so the pattern tiles at its own pixel size and is not scaled by the transform that
			// paintIcon sets up.
			Graphics2D g3 = (Graphics2D) g2.create();
			AffineTransform origAt = g3.getTransform();
			g3.setTransform(new AffineTransform());
			g3.setPaint(PaintPicker.checkerPaint);
			g3.fill(origAt.createTransformedShape(s));
			g3.dispose();
		}

		final float hardcodedStrokeWidth = 3.85f;

		Rectangle2D rect = s.getBounds2D();
		double cx = rect.getCenterX(), cy = rect.getCenterY();
		// For the 30-unit circle at (5,5), the centre is 20 and extent is 20 − 5 − 5 = 10, so the
		// slash runs from (29,11) to (11,29).
		double extent = cx - rect.getMinX() - 5;
		double dx = extent;
		double dy = extent;
		Line2D line = new Line2D.Double(cx + dx - 1, cy - dy + 1, cx - dx + 1,
			cy + dy - 1);

		g2.setStroke(new BasicStroke(hardcodedStrokeWidth));
		g2.setColor(new Color(255, 49, 39));
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2.draw(line);

		g2.setStroke(new BasicStroke(1));
		g2.setPaint(new Color(0, 0, 0, 120));
		g2.draw(s);
	}
}
