package com.lorromex.common.awt.render;

import com.lorromex.common.geom.PerspectiveTransform;
import com.lorromex.common.geom.ShapeBounds;

import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A painted shape that is one filled java.awt.Shape. Subclasses say how their kind of shape is
 * copied.
 */
public abstract class ShapeElement extends PaintedShape
{
    private Shape shape;

    protected ShapeElement (Shape shape, AffineTransform transform, Paint paint, Composite composite)
    {
        super(transform, paint, composite);
        this.shape = shape;
    }

    /**
     * A copy of the given shape, of this element's kind.
     */
    protected abstract Shape createShape(Shape shape);

    public Shape getShape()
    {
        return shape;
    }

    /**
     * Keeps a copy, so later changes to the caller's shape don't move this element.
     */
    public void setShape(Shape shape)
    {
        this.shape = createShape(shape);
    }

    @Override
    public void draw(Graphics2D g)
    {
        g = (Graphics2D) g.create();
        g.transform(getTransform());
        g.setPaint(getPaint());
        g.setComposite(getComposite());
        g.fill(shape);
        g.dispose();
    }

    @Override
    public Rectangle2D getBounds2()
    {
        return ShapeBounds.getTransformedBounds(shape, getTransform());
    }

    /**
     * Null for a paint other than a Color. The result is a path with the transform baked in.
     */
    @Override
    public PaintedShape applyPerspective(PerspectiveTransform t)
    {
        if (!(getPaint() instanceof Color))
            return null;
        PathShape p = new PathShape(transformShape(t, getTransform().createTransformedShape(shape)),
            new AffineTransform(), getPaint(), getComposite());
        p.putProperties(copyProperties());
        return p;
    }

    /**
     * Null for a paint other than a Color. The colour's alpha is scaled by a at pa and by b at pb;
     * both points are in the space of the transformed shape.
     */
    @Override
    public PaintedShape fadeGradient (Point2D pa, float a, Point2D pb, float b)
    {
        Paint paint = getPaint();
        if (!(paint instanceof Color))
            return null;
        if (a < 0.0f || a > 1.0f)
            throw new IllegalArgumentException("alpha1 = " + a);
        if (b < 0.0f || b > 1.0f)
            throw new IllegalArgumentException("alpha2 = " + b);
        Color c = (Color) paint;
        Color ca = new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (c.getAlpha() * a));
        Color cb = new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (c.getAlpha() * b));
        PathShape p = new PathShape(getTransform().createTransformedShape(shape), new AffineTransform(),
            new GradientPaint(pa, ca, pb, cb), getComposite());
        p.putProperties(copyProperties());
        return p;
    }
}
