/*
 * Draws a round colour swatch in a 40-unit design space scaled to the 34-pixel icon, with an
 * optional black pressed ring and a blue selected ring whose alphas come from client properties.
 * The fill colour is read from each component's swatchColorKey property, so a single instance can
 * serve many buttons. Subclasses change the fill through paintSwatch or swatchPaint.
 */
package com.lorromex.display.paintpicker;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;

public class SwatchIcon implements Icon
{
	/**
	 * Keys are prefixed with PaintPicker's simple name to keep these client properties apart from
	 * other properties on the same components.
	 */
	static final String swatchColorKey = PaintPicker.class.getSimpleName() + "#swatchColor";
	static final String selectedRingAlphaKey = PaintPicker.class.getSimpleName() + "#selectedRingAlpha";
	static final String pressedRingAlphaKey = PaintPicker.class.getSimpleName() + "#pressedRingAlpha";

	static SwatchIcon noFillIcon = new SlashedSwatchIcon();
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		JComponent jc = (JComponent) c;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// The destination is 33 pixels square, offset 1 pixel, so the 40-unit space is scaled by
		// 33/40 = 0.825.
		Rectangle2D dst = new Rectangle2D.Double(x + 1, y + 1, getIconHeight() - 1, getIconHeight() - 1);
		Rectangle2D src = new Rectangle2D.Double(0, 0, 40, 40);
		g2.translate(dst.getX() - src.getX(), dst.getY() - src.getY());
		g2.scale(dst.getWidth() / src.getWidth(), dst.getHeight() / src.getHeight());

		int offset = 5, w = 30;
		// The pressed ring is only drawn on buttons; labels such as the current-colour label never
		// show it.
		ButtonModel model = (jc instanceof AbstractButton) ? ((AbstractButton) jc).getModel()
			: null;

		Color rc = Color.black;
		// Without this property the pressed ring stays opaque black; the same default applies to
		// the selected ring below.
		Number n = (Number) jc.getClientProperty(SwatchIcon.pressedRingAlphaKey);
		if (n != null)
			rc = new Color(rc.getRed(), rc.getGreen(), rc.getBlue(), n.intValue());
		if (model != null && rc.getAlpha() > .50)
		{
			g2.setColor(rc);
			g2.setStroke(new BasicStroke(2));
			g2.draw(new Ellipse2D.Float(offset - 2, offset - 2, w + 4, w + 4));
		}

		rc = new Color(22, 72, 140);
		n = (Number) jc.getClientProperty(SwatchIcon.selectedRingAlphaKey);
		if (n != null)
			rc = new Color(rc.getRed(), rc.getGreen(), rc.getBlue(), n.intValue());
		if (rc.getAlpha() > 0)
		{
			g2.setColor(rc);
			g2.setStroke(new BasicStroke(2));
			g2.draw(new Ellipse2D.Float(offset - 4, offset - 4, w + 8, w + 8));
		}

		Color clr = (Color) jc.getClientProperty(SwatchIcon.swatchColorKey);
		// Alpha is forced to 255 so the swatch shows the pure colour even when the model colour is
		// translucent.
		if (clr != null)
			clr = new Color(clr.getRed(), clr.getGreen(), clr.getBlue(), 255);

		paintSwatch(g2, new Ellipse2D.Float(5, 5, 30, 30), clr, PaintPicker.darkColorOutline(clr));
		g2.dispose();
	}
	protected void paintSwatch(Graphics2D g2, Shape s, Color clr, Color outline)
	{
		g2.setPaint(swatchPaint(clr, s));
		g2.fill(s);

		if (outline != null)
		{
			g2.setColor(outline);
			g2.setStroke(new BasicStroke(.5f));
			g2.draw(s);
		}
	}
	/**
	 * Hook for subclasses to fill the swatch with a paint other than the plain colour.
	 */
	protected Paint swatchPaint(Color clr, Shape s)
	{
		return clr;
	}

	public int getIconWidth()
	{
		return 34;
	}

	public int getIconHeight()
	{
		return 34;
	}
}
