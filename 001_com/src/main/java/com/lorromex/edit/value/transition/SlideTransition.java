/*
 * For out frames draw reverses progress. It derives an alpha from fadeAlpha and a bouncing offset.
 * The offset becomes either a scale about the bounds centre or a shift along computeOffset, held
 * in a copy of g's transform. The group then draws itself with that transform and alpha, or a
 * rasterized image is painted if withAlpha returns null.
 */
package com.lorromex.edit.value.transition;

import com.bric.geom.o;
import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.common.awt.render.ElementGroup;
import com.lorromex.common.image.TransformedImage;
import com.lorromex.edit.value.OverlayTransitionDirectionValue;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Translates (in or out) the shape by the given direction.
 * When the direction is none, scale the shape during the transition.
 * Fade (in or out) the shape according to the direction.
 */
public class SlideTransition extends OverlayTransition {

    @Override
    public void draw(final Graphics2D g, final float p, final boolean in, final ElementGroup elementGroup, final OverlayTransitionDirectionValue direction, final RotatedRectangle shapePixelBounds, final Dimension componentSize, final boolean flipped) {
        final float progress = in ? p : 1 - p;
        float alpha = fadeAlpha(in, direction, progress);
        float offset;
        // The offset falls from 1 at progress 0 to 0 at 0.5. It rises to 0.25 at 0.7, drops to
        // about 0.01 at 0.8953, peaks at 0.08 near 0.946 and ends near 0.002.
        if (progress < 0.5)
            offset = -4 * progress * progress + 1;
        else if (progress < .8953)
            offset = (float) (-Math.pow(2.5 * progress - 1.75, 2) + .25);
        else
            offset = (float) (-Math.pow(5.2 * progress - 4.92, 2) + .08);
        // For out frames, p 1 gives progress 0 and offset 0, while p 0 gives about 0.998.
        if (!in) offset = 1 - offset;
        final Rectangle2D bounds = elementGroup.getPixelBounds();
        AffineTransform t = g.getTransform();
        if (direction == OverlayTransitionDirectionValue.none) {
            double s;
            // Going in, the scale runs from 1.5 down to 1. The target rectangle keeps the centre,
            // so 100 × 40 at s 1.5 becomes 150 × 60.
            if (in) s = 1 + .5 * offset;
            else s = 1 - .5 * offset;
            t.concatenate(o.a(
                    bounds,
                    new Rectangle2D.Double(
                            bounds.getCenterX() - bounds.getWidth() / 2 * s,
                            bounds.getCenterY() - bounds.getHeight() / 2 * s,
                            bounds.getWidth() * s, bounds.getHeight() * s)));
        } else {
            Point2D off = computeOffset(shapePixelBounds, componentSize, direction, flipped);
            // north and south use only y, east and west only x, and the diagonals use both. none
            // never reaches this switch.
            switch (direction) {
                case north:
                case south:
                    t.translate(0, off.getY() * offset);
                    break;
                case east:
                case west:
                    t.translate(off.getX() * offset, 0);
                    break;
                case northeast:
                case northwest:
                case southeast:
                case southwest:
                    t.translate(off.getX() * offset, off.getY() * offset);
                    break;
            }
        }
        final ElementGroup result = elementGroup.withAlpha(alpha);
        if (result != null) {
            result.drawWithTransform(g, t);
        } else {
            // This path changes g's transform and composite.
            final TransformedImage tf = new TransformedImage(elementGroup.toImage(), elementGroup.getPixelBounds());
            g.setTransform(t);
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            tf.paintTo(g);
        }
    }

    /**
     * Gets the reversed progress. Going in, the shape fades in over the first tenth: 0.05 gives
     * 0.5^0.85, about 0.55. Out with a direction, it fades above 0.9. Out with none, it fades over
     * the upper half: 0.75 gives about 0.59.
     */
    private float fadeAlpha(final boolean in, final OverlayTransitionDirectionValue direction, final float p) {
        if (in) {
            if (p < .1) {
                return (float) Math.pow(p / .1, .85);
            }
        } else if (direction != OverlayTransitionDirectionValue.none) {
            if (p > .9) {
                return (float) Math.pow(1 - ((p - .9f) / .1f), .85);
            }
        } else if (p > .5) {
            return (float) Math.pow(1 - ((p - .5f) / .5f), .75);
        }
        return 1;
    }
}
