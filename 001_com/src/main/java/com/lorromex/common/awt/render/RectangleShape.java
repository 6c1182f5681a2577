/*
 * Filled element built from an axis-aligned integer Rectangle. The rectangle is copied whenever
 * the element is copied or createShape is called, so copies never share one mutable Rectangle.
 */
package com.lorromex.common.awt.render;

import java.awt.Composite;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class RectangleShape extends ShapeElement
{
    public RectangleShape (Rectangle rect, AffineTransform transform, Paint paint, Composite composite)
    {
        super(rect, transform, paint, composite);
    }

    protected Rectangle cloneRect(Rectangle r)
    {
        return new Rectangle(r);
    }

    public RectangleShape copy()
    {
        RectangleShape p = new RectangleShape(cloneRect((Rectangle) getShape()),
            new AffineTransform(getTransform()),
            getPaint(),getComposite());

        p.putProperties(copyProperties());

        return p;
    }

    @Override
    protected Shape createShape(Shape shape)
    {
        // The cast throws ClassCastException for any shape that is not a Rectangle.
        return cloneRect((Rectangle) shape);
    }

    @Override
    public PaintedShape duplicate()
    {
        return copy();
    }

    @Override
    public Object clone()
    {
        return copy();
    }
}
