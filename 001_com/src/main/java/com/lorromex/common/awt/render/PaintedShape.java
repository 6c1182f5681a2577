/*
 * Base for drawable elements of rendered output: it holds an affine transform, a paint, a
 * composite and a free-form property map, and leaves drawing, bounds, duplication, perspective and
 * gradient fading to subclasses. toImage ties draw and getBounds2 together by rendering the
 * element into an image sized to its bounds. withAlpha and clone build on the subclass's
 * duplicate. transformShape is the shared helper subclasses use to push every point of an outline
 * through a perspective transform.
 */
package com.lorromex.common.awt.render;

import com.lorromex.common.geom.PerspectiveTransform;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Painted element of rendered output
 *
 * @see LineShape
 * @see PathShape
 * @see RectangleShape
 * @see GlyphShape
 */
public abstract class PaintedShape
{
    /**
     * Shared hints applied by toImage: gasp text antialiasing, fractional metrics and shape
     * antialiasing. The map is wrapped as unmodifiable once filled, so callers cannot change it.
     */
    public static Map renderingHints;

    static {
        renderingHints = new HashMap();
        
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        renderingHints = Collections.unmodifiableMap(renderingHints);
    }

    /**
     * Free-form key/value data; it counts in equals but not in hashCode, and maps made by
     * copyProperties share its values.
     */
    private Map properties = new HashMap();

    protected AffineTransform transform;

    protected Paint paint;

    protected Composite composite;

    protected static Path2D transformShape (PerspectiveTransform t, Shape shape)
    {
        PathIterator pi = shape.getPathIterator(null);

        // Six floats hold up to three points, the most that any segment type returns.
        float[] coords = new float[6];

        Path2D ps = new Path2D.Float(pi.getWindingRule());

        while (!pi.isDone())
        {
            int type = pi.currentSegment(coords);

            // All three point slots are transformed whatever the segment type; slots a type does
            // not use are never read below, so their values do not matter.
            t.transform(coords, 0, coords, 0, 3);

            if (type == PathIterator.SEG_MOVETO)
                ps.moveTo(coords[0], coords[1]);

            else if (type == PathIterator.SEG_LINETO)
                ps.lineTo(coords[0], coords[1]);

            else if (type == PathIterator.SEG_QUADTO)
                ps.quadTo(coords[0], coords[1], coords[2], coords[3]);

            else if (type == PathIterator.SEG_CUBICTO)
                ps.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);

            else if (type == PathIterator.SEG_CLOSE)
                ps.closePath();

            pi.next();
        }

        return ps;
    }

    protected PaintedShape (AffineTransform transform, Paint paint, Composite composite)
    {
        Objects.requireNonNull(transform);
        Objects.requireNonNull(paint);
        Objects.requireNonNull(composite);

        // A copy is stored, and getTransform returns another copy, so neither the caller's
        // transform nor the returned one can change this shape.
        this.transform = new AffineTransform(transform);
        setPaint(paint);
        this.composite = composite;
    }

    public AffineTransform getTransform()
    {
        return new AffineTransform(transform);
    }

    public Paint getPaint()
    {
        return paint;
    }

    public void setPaint(Paint paint)
    {
        this.paint = paint;
    }

    public Composite getComposite()
    {
        return composite;
    }

    public void setComposite(Composite composite)
    {
        Objects.requireNonNull(composite);
        this.composite = composite;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        PaintedShape other = (PaintedShape) obj;

        // Properties take part here but not in hashCode; equal shapes still hash alike because the
        // hash uses only fields that equals also compares.
        return
            Objects.equals(transform, other.transform) &&
            Objects.equals(paint, other.paint) &&
            Objects.equals(composite, other.composite) &&
            properties.equals(other.properties);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(transform, paint, composite);
    }

    public abstract void draw(Graphics2D g);

    public abstract Rectangle2D getBounds2();

    public BufferedImage toImage()
    {
        // getBounds rounds outward to whole pixels, so the image covers the full transformed
        // bounds.
        Rectangle bounds = getBounds2().getBounds();

        if (bounds == null)
            return null;

        BufferedImage bi = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g = bi.createGraphics();

        // Shifting by the bounds' origin puts the shape's top-left corner at pixel (0, 0).
        g.translate(-bounds.x, -bounds.y);

        g.setRenderingHints(PaintedShape.renderingHints);

        draw(g);

        g.dispose();

        return bi;
    }

    public void setProperty(String key, Object value)
    {
        properties.put(key, value);
    }

    public Object getProperty(String key)
    {
        return properties.get(key);
    }

    /**
     * remove all properties
     */
    public void clearProperties()
    {
        properties.clear();
    }

    public Map copyProperties()
    {
        // Shallow copy: a new map holding the same keys and values.
        return new HashMap(properties);
    }

    public void putProperties(Map map)
    {
        // Keys already present are overwritten by those in map, and keys absent from map are kept.
        properties.putAll(map);
    }

    public abstract PaintedShape duplicate();

    public abstract PaintedShape applyPerspective(PerspectiveTransform t);

    public PaintedShape withAlpha(float alpha)
    {
        Composite composite = getComposite();

        // Only source-over alpha composites can be faded, so any other composite gives null.
        if (!(composite instanceof AlphaComposite))
            return null;

        AlphaComposite a = (AlphaComposite) composite;

        if (a.getRule() != AlphaComposite.SRC_OVER)
            return null;

        PaintedShape p = duplicate();

        // The new alpha multiplies the old one: 0.8 with alpha 0.5 gives 0.4.
        p.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a.getAlpha() * alpha));

        return p;
    }

    public abstract PaintedShape fadeGradient (Point2D pa, float a, Point2D pb, float b);

    @Override
    public Object clone()
    {
        return duplicate();
    }
}
