/*
 * Swing panel that previews the current shape settings of a WidthSliderPanel in its colour. A
 * Square draws a rectangle border at the slider width, and every other type draws an arrow from
 * the lower left to the upper right, 20 px in from the edges.
 */
package com.lorromex.modify;

import com.lorromex.common.ImageUtils;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.JPanel;

class ShapePreviewPanel extends JPanel {

	final WidthSliderPanel drawOverlayPreview;

	ShapePreviewPanel(WidthSliderPanel drawOverlayPreview) {
		super();
		this.drawOverlayPreview = drawOverlayPreview;
	}

	@Override
	public void paint(Graphics g)
	{
		// A null Graphics returns before any painting, including the superclass paint.
		if (g == null)
			return;

		super.paint(g);

		Graphics2D g2D = (Graphics2D)g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setColor(drawOverlayPreview.color);

		Overlay.Drawing.Type type = drawOverlayPreview.drawType;

		if (type == Overlay.Drawing.Type.Square) {
			g2D.setStroke(new BasicStroke(drawOverlayPreview.widthSlider.getValue(),
					BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			// inset the rectangle by half the stroke width so the whole border stays inside the panel
			int width = drawOverlayPreview.widthSlider.getValue();
			// An even width is reduced by one before halving: width 4 gives drawRect(1, 1, w-3,
			// h-3), and width 5 gives drawRect(2, 2, w-5, h-5).
			if (width % 2 == 0)
				width--;
			g2D.drawRect(width/2, width/2, getWidth() - width, getHeight() - width);
		} else {
			Point p1=new Point(20, getHeight() - 20);
			Point p2=new Point(getWidth() - 20, 20);
			ImageUtils.drawArrow(g2D, drawOverlayPreview.widthSlider.getValue(), p1, p2);
		}
	}
}
