/*
 * Drop-shadow image effect whose settings live in a key/value bean, with getters supplying
 * defaults for absent keys. ShadowBounds, built from these settings and an image's bounds, gives
 * the shadow placement and the union area that apply, adjustTransform and expandBounds all rely
 * on. apply paints either a blurred DropShadow image or, when the blur size is 0, a tinted copy of
 * the image at the shadow bounds, then draws the original over it on a canvas sized to the
 * combined bounds.
 */
package com.lorromex.common.image;

import com.lorromex.common.DropShadow;
import com.lorromex.common.ImageDrawable;
import com.lorromex.common.util.AbstractMapBean;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class ShadowAttributesImpl2 extends AbstractMapBean implements ImageEffect {

    public ShadowAttributesImpl2(Color color, int blurSize, int distance, int angle) {
        super.putValue("color", color);
        super.putValue("blur-size", blurSize);
        super.putValue("distance", distance);
        super.putValue("angle", angle);
        // Opacity is stored as Integer 1; getOpacity reads any Number, so this yields 1.0f.
        super.putValue("opacity", (int)1);
    }

    public Color getColor() { Color v = (Color)super.getValue("color"); return v == null ? Color.black : v; }
    public int getDistance() { Integer v = (Integer)super.getValue("distance"); return v == null ? 10 : v; }
    public int getAngle() { Integer v = (Integer)super.getValue("angle"); return v == null ? 45 : v; }
    public int getBlurSize() { Integer v = (Integer)super.getValue("blur-size"); return v == null ? 4 : v; }
    /**
     * Cast to Number rather than Integer, so both integer and float opacity values are accepted.
     */
    public float getOpacity() { Number v = (Number)super.getValue("opacity"); return v == null ? 0.5f : v.floatValue(); }

    @Override
    public TransformedImage apply(TransformedImage timg) {
        // A blur size of 0 uses the cheaper tinting path instead of DropShadow.
        if(this.getBlurSize() == 0)
            return this.applyShadowUnblurred(timg);
        DropShadow shadow = new DropShadow(this.getBlurSize(), this.getOpacity(), this.getColor());

        ShadowBounds shapes = new ShadowBounds(this, timg.bounds);
        Rectangle combinedBounds = shapes.combinedBounds.getBounds();

        BufferedImage out = new BufferedImage(combinedBounds.width, combinedBounds.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();

        // Shifts drawing so the combined bounds' top-left lands at the canvas origin (0,0).
        g.translate(- combinedBounds.x, - combinedBounds.y);

        // Paint the shadow:
        final TransformedImage shadowImage = new TransformedImage(shadow.createShadowImage(new ImageDrawable(timg.image)), shapes.shadowBounds);
        // The shadow is painted first so the original image ends up on top.
        shadowImage.paintTo(g);
        // Paint the original image:
        timg.paintTo(g);
        g.dispose();
        return new TransformedImage(out, combinedBounds);
    }

    protected TransformedImage applyShadowUnblurred(TransformedImage timg) {
        ShadowBounds shapes = new ShadowBounds(this, timg.bounds);
        Rectangle combinedBounds = shapes.combinedBounds.getBounds();

        BufferedImage out = new BufferedImage(combinedBounds.width, combinedBounds.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g;

        // Paint the shadow image:
        g = out.createGraphics();
        g.translate(- combinedBounds.x, - combinedBounds.y);
        // An untinted copy of the image at the shadow bounds supplies only the alpha shape for the
        // tint below.
        new TransformedImage(timg.image, shapes.shadowBounds).paintTo(g);
        g.dispose();

        // Fill it with the shadow color above the shadow image at the right opacity:
        g = out.createGraphics();
        // SRC_IN recolors only where the copy has alpha, scaled by opacity: with opacity 0.5 a
        // fully opaque pixel becomes the shadow color at about half alpha.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN, this.getOpacity()));
        g.setColor(this.getColor());
        g.fillRect(0, 0, out.getWidth(), out.getHeight());
        g.dispose();

        // Now paint the base image:
        g = out.createGraphics();
        g.translate(- combinedBounds.x, - combinedBounds.y);
        timg.paintTo(g);
        g.dispose();

        return new TransformedImage(out, combinedBounds);
    }

    @Override
    public void adjustTransform(AffineTransform atx) {
        // Uses a fixed 100x100 reference rectangle and moves the transform by the combined bounds'
        // origin.
        ShadowBounds sb = new ShadowBounds(this, new Rectangle(0,0, 100, 100));
        atx.translate(sb.combinedBounds.getX(), sb.combinedBounds.getY());
    }

    @Override
    public Rectangle2D expandBounds(Rectangle2D origBounds) {
        ShadowBounds shapes = new ShadowBounds(this, origBounds);
        return shapes.combinedBounds.getBounds();
    }

    @Override
    public boolean isActive() {
        // Any one of distance, opacity or blur size above zero makes the effect count as active.
        return this.getDistance() > 0 || this.getOpacity() > 0.0f || this.getBlurSize() > 0;
    }
}
