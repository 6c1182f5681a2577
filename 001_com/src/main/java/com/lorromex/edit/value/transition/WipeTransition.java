/*
 * Draws one wipe frame from eased progress. With no direction the group fades in. Otherwise
 * directionLine gives a line across the bounds, mapped through the inverse of the shape's rotation
 * transform and extended by fade at both ends. A gradient band of length fade slides along that
 * path, keeping the group opaque behind it and clearing it ahead. If withGradient returns null, a
 * pooled ARGB copy is masked with DstOut and painted instead.
 */
package com.lorromex.edit.value.transition;

import com.bric.geom.MeasuredShape;
import com.bric.geom.o;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.common.awt.render.ElementGroup;
import com.lorromex.edit.value.OverlayTransitionDirectionValue;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class WipeTransition extends OverlayTransition {
    /**
     * Multiplies the bounds diagonal to give the fade length; the no-argument constructor uses 1.
     */
    float softness;

    public WipeTransition() {
        this(1);
    }

    public WipeTransition(final float softness) {
        this.softness = softness;
    }


    @Override
    public void draw(final Graphics2D g, final float p, final boolean in, final ElementGroup elementGroup, final OverlayTransitionDirectionValue direction, final RotatedRectangle shapePixelBounds, final Dimension componentSize, final boolean flipped) {
        final float progress = AnimationUtils.easeInOutQuadUnit(p);
        final Rectangle2D bounds = elementGroup.getPixelBounds();
        if (direction == OverlayTransitionDirectionValue.none) {
            final ElementGroup w = elementGroup.withAlpha(progress);
            if (w != null) {
                w.drawWithTransform(g, g.getTransform());
            } else {
                final BufferedImage image = elementGroup.toImage();
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, progress));
                g.drawImage(image, o.a(new Rectangle(0, 0, image.getWidth(), image.getHeight()), bounds), null);
            }
        } else {
            final Line2D line = directionLine(direction, bounds);
            Shape shape;
            try {
                shape = shapePixelBounds.getRotationTransform().createInverse().createTransformedShape(line);
            } catch (NoninvertibleTransformException e) {
                throw new RuntimeException(e);
            }
            // For example, 300 × 400 bounds have a diagonal of 500, so softness 1 gives fade 500
            // and softness 0 gives the minimum of 1.
            float fade = Math.max(1, (float) Math.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight()) * softness);
            final MeasuredShape measuredShape = new MeasuredShape(shape);
            final float length = measuredShape.b();
            final double angleStart = measuredShape.a(0f);
            final double angleEnd = measuredShape.a(length - .01f);
            // the line, extended by the fade length at both ends
            final Path2D path = new Path2D.Float();
            Point2D point = measuredShape.a(0f, null);
            path.moveTo(point.getX() - fade * Math.cos(angleStart), point.getY() - fade * Math.sin(angleStart));
            path.lineTo(point.getX(), point.getY());
            path.append(shape, true);
            point = measuredShape.a(measuredShape.b() - .01f, null);
            path.lineTo(point.getX(), point.getY());
            path.lineTo(point.getX() + fade * Math.cos(angleEnd), point.getY() + fade * Math.sin(angleEnd));

            final MeasuredShape measuredPath = new MeasuredShape(path);
            // The two arguments differ by exactly fade, and both advance by length + fade over the
            // run. For example, length 400, fade 500 and progress 0.5 give 450 and 950.
            final Point2D fadeFrom = measuredPath.a(0 + (length + fade) * progress, null);
            final Point2D fadeTo = measuredPath.a(fade + (length + fade) * progress, null);
            final ElementGroup w = elementGroup.withGradient(fadeFrom, 1, fadeTo, 0);
            if (w != null) {
                w.drawWithTransform(g, g.getTransform());
            } else {
                // The points are shifted by the bounds' minimum corner, because the mask is filled
                // in tmp's coordinates starting at 0, 0.
                fadeFrom.setLocation(fadeFrom.getX() - bounds.getMinX(), fadeFrom.getY() - bounds.getMinY());
                fadeTo.setLocation(fadeTo.getX() - bounds.getMinX(), fadeTo.getY() - bounds.getMinY());
                BufferedImage image = elementGroup.toImage();
                BufferedImage tmp = obtainImage(new Dimension(image.getWidth(), image.getHeight()), BufferedImage.TYPE_INT_ARGB);
                final Graphics2D tg = tmp.createGraphics();
                tg.drawImage(image, 0, 0, null);
                // DstOut scales the copy by one minus the paint's alpha. The image is kept where
                // the gradient is clear at fadeFrom and removed from fadeTo onward, since this
                // acyclic GradientPaint extends its end colours.
                tg.setComposite(AlphaComposite.DstOut);
                tg.setPaint(new GradientPaint(fadeFrom, new Color(0, 0, 0, 0), fadeTo, new Color(0, 0, 0)));
                tg.fillRect(0, 0, image.getWidth(), image.getHeight());
                tg.dispose();
                try {
                    g.drawImage(tmp, o.a(new Rectangle(0, 0, image.getWidth(), image.getHeight()), bounds), null);
                } finally {
                    // tmp is returned through releaseImage even if drawing throws.
                    releaseImage(tmp);
                }
            }
        }
    }


    /**
     * Each line starts on the named side and crosses to the opposite one: through the centre for
     * north, south, east and west, and corner to corner for the diagonals. For example, north on
     * bounds (0, 0, 200, 100) gives (100, 0) to (100, 100). none yields null, which draw never
     * requests.
     */
    protected Line2D directionLine(final OverlayTransitionDirectionValue direction, final Rectangle2D bounds) {
        Line2D.Double line = null;
        switch (direction) {
            case north: {
                line = new Line2D.Double(bounds.getCenterX(), bounds.getMinY(), bounds.getCenterX(), bounds.getMaxY());
            }
            break;
            case northeast:
                line = new Line2D.Double(bounds.getMaxX(), bounds.getMinY(), bounds.getMinX(), bounds.getMaxY());
                break;
            case east: {
                line = new Line2D.Double(bounds.getMaxX(), bounds.getCenterY(), bounds.getMinX(), bounds.getCenterY());
            }
            break;
            case none:
                break;
            case southeast:
                line = new Line2D.Double(bounds.getMaxX(), bounds.getMaxY(), bounds.getMinX(), bounds.getMinY());
                break;
            case south: {
                line = new Line2D.Double(bounds.getCenterX(), bounds.getMaxY(), bounds.getCenterX(), bounds.getMinY());
            }
            break;
            case southwest:
                line = new Line2D.Double(bounds.getMinX(), bounds.getMaxY(), bounds.getMaxX(), bounds.getMinY());
                break;
            case west: {
                line = new Line2D.Double(bounds.getMinX(), bounds.getCenterY(), bounds.getMaxX(), bounds.getCenterY());
            }
            break;
            case northwest:
                line = new Line2D.Double(bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY());
                break;
        }
        return line;
    }
}
