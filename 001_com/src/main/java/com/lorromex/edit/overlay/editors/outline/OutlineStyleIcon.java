/*
 * Paints a 32 by 32 preview of an OutlineStyle. It draws a rounded background whose opacity comes
 * from the alpha given at construction, then a drawing chosen by the style's setup type, then a
 * border when the component owns focus. Generic shapes are drawn directly as a stroke-colored
 * square with an inset fill. Lines, arrows and the sample curve are rendered by drawShape into an
 * offscreen image with the style's decorations, and any shadow effect is painted beneath that
 * image.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.awt.DecoratedPath;
import com.lorromex.common.geom.ShapeBounds;
import com.lorromex.common.geom.SvgPathParser;
import com.lorromex.common.image.ImageEffect;
import com.lorromex.common.image.TransformedImage;
import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.edit.value.OutlineFillValue;
import com.lorromex.edit.value.ShadowValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * Map an outline style to an icon.
 */
class OutlineStyleIcon implements Icon {
	OutlineStyle style;
	float alpha;

	OutlineStyleIcon(OutlineStyle style, float alpha) {
		this.style = style;
		this.alpha = alpha;
	}
	
	@Override
	public int getIconWidth() {
		return 32;
	}

	@Override
	public int getIconHeight() {
		return 32;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Works on a copy of the graphics, so the hint and translations don't reach the caller's
		// graphics; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// An alpha of 0.5 gives an alpha byte of 127 (255 × 0.5 = 127.5, truncated), while 0
		// leaves the background invisible.
		g2.setColor(new Color(29, 93, 144, (int)(255f * alpha)));
		g2.fillRoundRect(x, y, this.getIconWidth(), this.getIconHeight(), 4, 4);

		// The translation comes after the background, which is placed at x and y by itself.
		g2.translate(x, y);

		switch (this.style.setupType) {
		case GENERIC_SHAPE: paintGenericShape(g2); break;
		case LINE:
		// Lines and arrows use the same short diagonal; any arrow head comes from the style's
		// decorations in drawShape.
		case ARROW: paintLine(g2); break;
		case PATH: paintPath(g2); break;
		}
			
		// Drawn after the translation, so 0,0 is the icon's corner; the 31 by 31 outline keeps the
		// right and bottom edges inside the icon.
		if (c.isFocusOwner()) {
			g2.setColor(ComponentUtil.getWindowBackgroundColor(c));
			g2.drawRoundRect(0, 0, this.getIconWidth() - 1, this.getIconHeight() - 1, 4, 4);
		}
		
		g2.dispose();
	}
	
	private void paintLine(Graphics2D g2) {
		Line2D line = new Line2D.Float(0, 10, 10, 0);
		drawShape(g2, line, 1f);
	}
	
	private void drawShape(Graphics2D g2, Shape shape, float heightScale) {
		// The image is h wide and w tall. A scale of 1 gives 32 by 32 with no vertical shift, and
		// the path's 0.75 gives 32 by 24, shifted down by 16 - 12 = 4 to centre it.
		int w = (int)(this.getIconHeight() * heightScale);
		int h = this.getIconWidth();
		
		g2.translate(0, this.getIconHeight()/2 - w/2);
		
		BufferedImage image = new BufferedImage(h, w, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2a = image.createGraphics();
		g2a.setRenderingHints(g2.getRenderingHints());

		// The target rectangle leaves a 3-pixel margin on every side of the image.
		shape = com.bric.geom.o.a(ShapeBounds.getBounds(shape), new Rectangle(3, 3, h-6, w-6)).createTransformedShape(shape);
		
		// Stroke width is half the thickness, capped at 5, and arrow heads are 1.25 times that:
		// thickness 4 gives 2 and 2.5, and thickness 20 gives 5 and 6.25.
		float strokeWidth = Math.min(this.style.thickness/2.0f, 5.0f);
		float arrowHeadSize = strokeWidth * 5f / 4f;
		DecoratedPath path = new DecoratedPath(shape, strokeWidth, arrowHeadSize, this.style.startDecoration, this.style.endDecoration);
		g2a.setColor(this.style.strokeColor);
		g2a.fill(path);
		g2a.dispose();
		
		ImageEffect shadow = style.createShadowAttributes();
		// The shadow is painted before the image so it lies beneath the shape; without a shadow
		// effect only the image is drawn.
		if (shadow != null) {
			TransformedImage tx = new TransformedImage(image);
			shadow.apply(tx).paintTo(g2);
		}
		
		g2.drawImage(image, 0,  0, null);

	}

	private void paintPath(Graphics2D g2) {
		// Two cubic segments from (0,50) to (100,50); drawShape fits the curve into the
		// reduced-height image.
		Shape path = SvgPathParser.parsePath("M 0 50 C 30 130 105 30 50 30 C -5 30 70 130 100 50");
		drawShape(g2, path, 0.75f);
	}

	private void paintGenericShape(Graphics2D g2) {
		// A 26-pixel square centred in the 32-pixel icon starts at 3,3. The inner rectangle is
		// inset by the thickness, so thickness 2 gives 5,5 with size 22. From thickness 13 up the
		// inner rectangle has no area and only the stroke color shows.
		int s = 26;
		Rectangle r0 = new Rectangle(
				this.getIconWidth()/2 - s/2, 
				this.getIconHeight()/2 - s/2, 
				s, 
				s);

		int sw = this.style.thickness;
		Rectangle r = new Rectangle(
				r0.x + sw, 
				r0.y + sw, 
				r0.width - 2 * sw, 
				r0.height - 2 * sw);
		//Drop shadow:
		if (this.style.shadow == ShadowValue.solid) {
			// A solid shadow is one square offset by 2,2. Any other value except none, including
			// custom and null, gets two faint rounded rectangles spread around the square.
			g2.setColor(new Color(0, 0, 0, 60));
			g2.fill(new Rectangle(r0.x + 2, r0.y + 2, r0.width, r0.height));
		} else if (this.style.shadow != ShadowValue.none) {
			g2.setColor(new Color(0, 0, 0, 14));
			RoundRectangle2D.Double shadow1 = new RoundRectangle2D.Double(r0.x - 1, r0.y - 1, r0.width + 2, r0.height + 2, 2, 2);
			RoundRectangle2D.Double shadow2 = new RoundRectangle2D.Double(r0.x - 2, r0.y, r0.width + 4, r0.height + 2, 2, 2);
			g2.fill(shadow1);
			g2.fill(shadow2);
		}

		//Outer rectangle
		g2.setColor(this.style.strokeColor);
		// The whole square is filled with the stroke color and the inner rectangle is painted over
		// it, leaving a border as wide as the thickness.
		g2.fill(r0);

		//Inner fill:
		if (this.style.fillColor.getAlpha() == 0) {
			// A fully transparent fill is shown as a white and light grey pattern rather than left
			// empty.
			g2.setPaint(ComponentUtil.createPattern(5, Color.white, new Color(243, 243, 243)));
		} else if (this.style.gradientFill) {
			// A black fill runs from grey (90,90,90) at the top down to black; other fills start
			// with the fill color and end in the color from shadeColor.
			if (Color.black.equals(this.style.fillColor)) {
				Color c1 = new Color(90, 90, 90);
				g2.setPaint(new GradientPaint(r.x, r.y, c1, r.x, r.y + r.height, this.style.fillColor));
			} else {
				Color c1 = OutlineFillValue.shadeColor(this.style.fillColor);
				g2.setPaint(new GradientPaint(r.x, r.y, this.style.fillColor, r.x, r.y + r.height, c1));
			}
		} else {
			g2.setColor(this.style.fillColor);
		}
		
		g2.fill(r);
	}


}
