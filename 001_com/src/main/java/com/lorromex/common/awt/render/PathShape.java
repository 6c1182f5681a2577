/*
 * Filled element whose geometry is a Path2D.Float copy of the shape it was given, so later changes
 * to the caller's shape do not reach it; copy and createShape repeat that copying for each new
 * instance.
 */
package com.lorromex.common.awt.render;

import java.awt.Composite;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

public class PathShape extends ShapeElement
{
    private static Path2D toPath (Shape shape)
    {
        // Keeping the source's winding rule keeps the filled interior the same; append with false
        // adds the segments without joining them to an earlier subpath.
        Path2D path = new Path2D.Float(shape.getPathIterator(null).getWindingRule());
        path.append(shape, false);
        return path;
    }

    public PathShape (Shape shape, AffineTransform transform, Paint paint, Composite composite)
    {
        super(toPath(shape), transform, paint, composite);
    }

    protected Path2D clonePath(Path2D r)
    {
        return toPath(r);
    }

    public PathShape copy()
    {
        PathShape p = new PathShape(clonePath((Path2D) getShape()), new AffineTransform(getTransform()), getPaint(), getComposite());

        p.putProperties(copyProperties());

        return p;
    }

    @Override
    protected Shape createShape(Shape shape)
    {
        // The cast requires the given shape to be a Path2D.
        return clonePath((Path2D) shape);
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
