/*
 * Holds one filled glyph outline together with the character and size it came from, and renders it
 * by filling the outline on a private copy of the Graphics2D using the inherited transform, paint
 * and composite. The copy, perspective and fade methods all start from copy(). copy() deep-copies
 * the outline into a Path2D.Float and copies the transform, shares the paint and composite, and
 * carries over a shallow copy of the properties. Perspective and fade results bake the affine
 * transform into the outline and reset it to identity, so drawing them does not apply it twice.
 */
package com.lorromex.common.awt.render;

import com.lorromex.common.geom.PerspectiveTransform;
import com.lorromex.common.geom.ShapeBounds;
import com.lorromex.common.geom.ShapeComparator;

import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

/**
 * rendered glyph shape
 */
public class GlyphShape extends PaintedShape
{
    /**
     * Reported by getCharacter and toString; it takes part in equals and hashCode but not in
     * drawing.
     */
    char character;

    Shape shape;

    float size;

    public GlyphShape (char character, Shape shape, AffineTransform transform, Paint paint, Composite composite, float size)
    {
        super(transform, paint, composite);

        this.character = character;

        this.shape = shape;

        this.size = size;
    }

    public GlyphShape copy()
    {
        GlyphShape e = new GlyphShape(character, new Path2D.Float(shape), new AffineTransform(getTransform()), getPaint(), getComposite(), size);

        e.putProperties(copyProperties());

        return e;
    }

    @Override
    public PaintedShape duplicate()
    {
        return copy();
    }

    public char getCharacter()
    {
        return character;
    }

    @Override
    public String toString()
    {
        return Character.toString(character);
    }

    @Override
    public void draw(Graphics2D g)
    {
        // Working on a created copy keeps the transform, paint and composite changes from reaching
        // the caller's graphics; the copy is disposed after filling.
        g = (Graphics2D) g.create();

        g.transform(transform);

        g.setPaint(paint);
        g.setComposite(composite);

        g.fill(shape);

        g.dispose();
    }

    @Override
    public Rectangle2D getBounds2()
    {
        // These are the bounds of the outline after the shape's own transform, in the caller's
        // coordinates.
        return ShapeBounds.getTransformedBounds(shape, transform);
    }

    public float getSize()
    {
        return size;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;

        if (!(o instanceof GlyphShape))
            return false;

        if (!super.equals(o))
            return false;

        GlyphShape other = (GlyphShape) o;

        if (other.character != character)
            return false;

        if (other.size != size)
            return false;

        if (!ShapeComparator.shapesEqual(shape, other.shape))
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Only character and size are added to the base hash and the outline is left out; equal
        // glyphs still hash alike because equals compares these fields too.
        return Objects.hash(super.hashCode(), character, size);
    }

    public GlyphShape perspectiveCopy(PerspectiveTransform t)
    {
        Paint paint = getPaint();

        // Only solid colours are handled; any other paint makes the method return null instead of
        // a copy.
        if (!(paint instanceof Color))
            return null;

        // The affine transform is applied first, then each point of the result goes through the
        // perspective transform.
        Path2D p = transformShape(t, getTransform().createTransformedShape(shape));

        GlyphShape g = copy();

        g.shape = p;

        // Set to identity because the transform now lives in the outline coordinates.
        g.transform = new AffineTransform();

        return g;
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

        // Each end keeps the colour's RGB and scales its alpha with truncation: alpha 255 with a =
        // 0.5 gives (int) 127.5 = 127, and with b = 0 gives 0.
        Color ca = new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (c.getAlpha() * a));
        Color cb = new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (c.getAlpha() * b));

        GradientPaint ps = new GradientPaint(pa, ca, pb, cb);

        GlyphShape g = copy();

        g.shape = getTransform().createTransformedShape(shape);

        g.transform = new AffineTransform();

        g.paint = ps;

        return g;
    }

    @Override
    public PaintedShape applyPerspective(PerspectiveTransform t)
    {
        return perspectiveCopy(t);
    }

    @Override
    public Object clone()
    {
        return copy();
    }
}
