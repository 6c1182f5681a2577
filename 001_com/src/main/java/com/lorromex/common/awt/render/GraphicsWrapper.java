package com.lorromex.common.awt.render;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.List;
import java.util.Map;

/**
 * A Graphics2D that records what is drawn on it as painted shapes: filled rectangles as
 * RectangleShapes, other fills and strokes as PathShapes, text as one GlyphShape per character,
 * each with the transform, paint and composite in force. The shapes go to the given list, in
 * drawing order. accept decides for each shape whether it is also painted on the wrapped graphics;
 * images are always painted there and not recorded. Graphics made by create() record into the
 * same list and ask the same accept.
 */
public abstract class GraphicsWrapper extends Graphics2D {
	protected final Graphics2D g;
	protected final List elements;
	private final GraphicsWrapper root;

	public GraphicsWrapper(Graphics2D g, List elements) {
		this(g, elements, null);
	}

	private GraphicsWrapper(Graphics2D g, List elements, GraphicsWrapper root) {
		this.g = g;
		this.elements = elements;
		this.root = root == null ? this : root;
	}

	/**
	 * Whether a recorded shape is also painted on the wrapped graphics.
	 */
	public abstract boolean accept(GraphicsWrapper wrapper, PaintedShape shape);

	private void record(PaintedShape shape) {
		elements.add(shape);
		if (root.accept(this, shape)) {
			Graphics2D plain = untransformed();
			shape.draw(plain);
			plain.dispose();
		}
	}

	/**
	 * The wrapped graphics without its transform, which each recorded shape carries itself.
	 */
	private Graphics2D untransformed() {
		Graphics2D copy = (Graphics2D) g.create();
		copy.setTransform(new AffineTransform());
		return copy;
	}

	@Override
	public void fill(Shape s) {
		if (s instanceof Rectangle)
			record(new RectangleShape(new Rectangle((Rectangle) s), g.getTransform(), g.getPaint(), g.getComposite()));
		else
			record(new PathShape(s, g.getTransform(), g.getPaint(), g.getComposite()));
	}

	@Override
	public void draw(Shape s) {
		record(new PathShape(g.getStroke().createStrokedShape(s), g.getTransform(), g.getPaint(), g.getComposite()));
	}

	@Override
	public void drawGlyphVector(GlyphVector gv, float x, float y) {
		drawGlyphs(gv, null, x, y);
	}

	private void drawGlyphs(GlyphVector gv, String text, float x, float y) {
		for (int i = 0; i < gv.getNumGlyphs(); i++) {
			int index = gv.getGlyphCharIndex(i);
			char c = text != null && index >= 0 && index < text.length() ? text.charAt(index) : '\uFFFD';
			record(new GlyphShape(c, gv.getGlyphOutline(i, x, y), g.getTransform(), g.getPaint(), g.getComposite(),
					gv.getFont().getSize2D()));
		}
	}

	@Override
	public void drawString(String str, float x, float y) {
		if (str.isEmpty())
			return;
		drawGlyphs(g.getFont().createGlyphVector(g.getFontRenderContext(), str), str, x, y);
	}

	@Override
	public void drawString(String str, int x, int y) {
		drawString(str, (float) x, (float) y);
	}

	@Override
	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		StringBuilder text = new StringBuilder();
		for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next())
			text.append(c);
		drawString(text.toString(), x, y);
	}

	@Override
	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		drawString(iterator, (float) x, (float) y);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		record(new LineShape(x1, y1, x2, y2, g.getTransform(), g.getPaint(), g.getComposite(), g.getStroke()));
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		fill(new Rectangle(x, y, width, height));
	}

	@Override
	public void clearRect(int x, int y, int width, int height) {
		Paint p = g.getPaint();
		g.setPaint(g.getBackground());
		fillRect(x, y, width, height);
		g.setPaint(p);
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	@Override
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	@Override
	public void drawOval(int x, int y, int width, int height) {
		draw(new Ellipse2D.Float(x, y, width, height));
	}

	@Override
	public void fillOval(int x, int y, int width, int height) {
		fill(new Ellipse2D.Float(x, y, width, height));
	}

	@Override
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
	}

	@Override
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
	}

	@Override
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		for (int i = 1; i < nPoints; i++)
			drawLine(xPoints[i - 1], yPoints[i - 1], xPoints[i], yPoints[i]);
	}

	@Override
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		draw(new Polygon(xPoints, yPoints, nPoints));
	}

	@Override
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		fill(new Polygon(xPoints, yPoints, nPoints));
	}

	// Images are painted on the wrapped graphics as they are.

	@Override
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		return g.drawImage(img, xform, obs);
	}

	@Override
	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		g.drawImage(img, op, x, y);
	}

	@Override
	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		g.drawRenderedImage(img, xform);
	}

	@Override
	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		g.drawRenderableImage(img, xform);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return g.drawImage(img, x, y, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return g.drawImage(img, x, y, width, height, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return g.drawImage(img, x, y, bgcolor, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return g.drawImage(img, x, y, width, height, bgcolor, observer);
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer) {
		return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bgcolor, ImageObserver observer) {
		return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}

	@Override
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		g.copyArea(x, y, width, height, dx, dy);
	}

	// State is kept by the wrapped graphics.

	@Override
	public Graphics create() {
		return new ChildWrapper(root, (Graphics2D) g.create(), elements);
	}

	@Override
	public void dispose() {
		g.dispose();
	}

	@Override
	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		return g.hit(rect, s, onStroke);
	}

	@Override
	public GraphicsConfiguration getDeviceConfiguration() {
		return g.getDeviceConfiguration();
	}

	@Override public void setComposite(Composite comp) { g.setComposite(comp); }
	@Override public void setPaint(Paint paint) { g.setPaint(paint); }
	@Override public void setStroke(Stroke s) { g.setStroke(s); }
	@Override public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) { g.setRenderingHint(hintKey, hintValue); }
	@Override public Object getRenderingHint(RenderingHints.Key hintKey) { return g.getRenderingHint(hintKey); }
	@Override public void setRenderingHints(Map<?, ?> hints) { g.setRenderingHints(hints); }
	@Override public void addRenderingHints(Map<?, ?> hints) { g.addRenderingHints(hints); }
	@Override public RenderingHints getRenderingHints() { return g.getRenderingHints(); }
	@Override public void translate(int x, int y) { g.translate(x, y); }
	@Override public void translate(double tx, double ty) { g.translate(tx, ty); }
	@Override public void rotate(double theta) { g.rotate(theta); }
	@Override public void rotate(double theta, double x, double y) { g.rotate(theta, x, y); }
	@Override public void scale(double sx, double sy) { g.scale(sx, sy); }
	@Override public void shear(double shx, double shy) { g.shear(shx, shy); }
	@Override public void transform(AffineTransform tx) { g.transform(tx); }
	@Override public void setTransform(AffineTransform tx) { g.setTransform(tx); }
	@Override public AffineTransform getTransform() { return g.getTransform(); }
	@Override public Paint getPaint() { return g.getPaint(); }
	@Override public Composite getComposite() { return g.getComposite(); }
	@Override public void setBackground(Color color) { g.setBackground(color); }
	@Override public Color getBackground() { return g.getBackground(); }
	@Override public Stroke getStroke() { return g.getStroke(); }
	@Override public void clip(Shape s) { g.clip(s); }
	@Override public FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
	@Override public Color getColor() { return g.getColor(); }
	@Override public void setColor(Color c) { g.setColor(c); }
	@Override public void setPaintMode() { g.setPaintMode(); }
	@Override public void setXORMode(Color c1) { g.setXORMode(c1); }
	@Override public Font getFont() { return g.getFont(); }
	@Override public void setFont(Font font) { g.setFont(font); }
	@Override public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
	@Override public Rectangle getClipBounds() { return g.getClipBounds(); }
	@Override public void clipRect(int x, int y, int width, int height) { g.clipRect(x, y, width, height); }
	@Override public void setClip(int x, int y, int width, int height) { g.setClip(x, y, width, height); }
	@Override public Shape getClip() { return g.getClip(); }
	@Override public void setClip(Shape clip) { g.setClip(clip); }

	/**
	 * A wrapper made by create(): it records into the same list and leaves accept to the wrapper
	 * it was made from.
	 */
	static class ChildWrapper extends GraphicsWrapper {
		ChildWrapper(GraphicsWrapper root, Graphics2D g, List elements) {
			super(g, elements, root);
		}

		@Override
		public boolean accept(GraphicsWrapper wrapper, PaintedShape shape) {
			return false;
		}
	}
}
