/*
 * Represents a straight line between two integer end points, drawn with a given stroke on a
 * private copy of the Graphics2D after applying the shape's transform, paint and composite. The
 * end points stay in untransformed coordinates; translate, isHorizontal and the getters work on
 * them, while getBounds2 applies the transform. Perspective and fade results are not line shapes.
 * Both turn the stroked line into its outline, bake in the affine transform and return a PathShape
 * with an identity transform.
 */
package com.lorromex.common.awt.render;

import com.lorromex.common.geom.PerspectiveTransform;
import com.lorromex.common.geom.ShapeBounds;

import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

/**
 * Rendered line
 */
public class LineShape extends PaintedShape
{
    /**
     * End points in the shape's own coordinate space, before the transform is applied.
     */
    int x1, y1, x2, y2;

    Stroke stroke;

    public LineShape (int x1, int y1, int x2, int y2, AffineTransform transform, Paint paint, Composite composite, Stroke stroke)
    {
        super(transform, paint, composite);

        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;

        this.stroke = stroke;
    }

    public LineShape copy()
    {
        LineShape ps = new LineShape(getX1(), getY1(), getX2(), getY2(),
            new AffineTransform(getTransform()),
            getPaint(), getComposite(), getStroke());

        ps.putProperties(copyProperties());

        return ps;
    }

    @Override
    public PaintedShape duplicate()
    {
        return copy();
    }

    public Stroke getStroke()
    {
        return stroke;
    }

    public int getX1()
    {
        return x1;
    }

    public int getY1()
    {
        return y1;
    }

    public int getX2()
    {
        return x2;
    }

    public int getY2()
    {
        return y2;
    }

    @Override
    public void draw(Graphics2D g)
    {
        g = (Graphics2D) g.create();

        g.transform(transform);

        g.setPaint(paint);
        g.setComposite(composite);

        g.setStroke(stroke);

        // Width, caps and dashes come from the stroke set above, not from the paint.
        g.drawLine(x1, y1, x2, y2);

        g.dispose();
    }

    public boolean isHorizontal()
    {
        // Compares the untransformed end points, so a rotating transform can still draw a line
        // that passes this test at an angle.
        return getY1() == getY2();
    }

    @Override
    public Rectangle2D getBounds2()
    {
        // The bounds cover only the zero-width centre line, without the stroke, so a horizontal
        // line has zero height before the transform.
        return ShapeBounds.getTransformedBounds(new Line2D.Float(x1, y1, x2, y2), transform);
    }

    /**
     * Moves both end points by the same offset in untransformed coordinates; the transform is left
     * unchanged.
     */
    public void translate (int x, int y)
    {
        this.x1 += x;
        this.y1 += y;
        this.x2 += x;
        this.y2 += y;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        if (!super.equals(obj))
            return false;

        LineShape other = (LineShape) obj;

        // Strokes compare by their own equals; the class check above already guarantees that other
        // is a LineShape.
        if (!stroke.equals(other.stroke))
            return false;

        if (x1 != other.x1 || y1 != other.y1 || x2 != other.x2 || y2 != other.y2)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(super.hashCode(), x1, y1, x2, y2);
    }

    @Override
    public PaintedShape applyPerspective(PerspectiveTransform t)
    {
        Paint paint = getPaint();

        if (!(paint instanceof Color))
            return null;

        Line2D.Float line = new Line2D.Float((float) getX1(), (float) getY1(), (float) getX2(), (float) getY2());

        // Turning the stroke into a filled outline lets the perspective warp the line's width as
        // well as its end points.
        Shape shape = stroke.createStrokedShape(line);

        Path2D p = transformShape(t, getTransform().createTransformedShape(shape));

        // The result is filled as a path with an identity transform, since both transforms are
        // already in its coordinates; properties are not carried over.
        return new PathShape(p, new AffineTransform(), paint, getComposite());
    }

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

        // Alpha at each end is the colour's alpha scaled and truncated: alpha 200 with a = 0.5
        // gives 100 at pa, and with b = 0.25 gives 50 at pb.
        Color ca = new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (c.getAlpha() * a));
        Color cb = new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (c.getAlpha() * b));

        Line2D.Float line = new Line2D.Float((float) getX1(), (float) getY1(), (float) getX2(), (float) getY2());

        Shape shape = stroke.createStrokedShape(line);

        Shape t = getTransform().createTransformedShape(shape);

        GradientPaint ps = new GradientPaint(pa, ca, pb, cb);

        return new PathShape(t, new AffineTransform(), ps, getComposite());
    }

    @Override
    public Object clone()
    {
        return copy();
    }
}
