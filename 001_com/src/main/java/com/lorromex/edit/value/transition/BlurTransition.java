/*
 * Renders one frame by blurring the rasterized ElementGroup. buildKernel blends two rows from
 * buildWeights. draw runs a horizontal pass into a pooled ARGB_PRE buffer from obtainImage, then a
 * vertical pass in place. It then paints the buffer at the group's pixel bounds. releaseImage
 * returns the buffer in a finally block.
 */
package com.lorromex.edit.value.transition;

import com.lorromex.common.AnimationUtils;
import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.common.awt.render.ElementGroup;
import com.lorromex.edit.value.OverlayTransitionDirectionValue;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Draws the shape blurred, the blur shrinking as the progress grows.
 * Fades it in during the first half and, when a direction is set,
 * shifts it towards its final place.
 */
public class BlurTransition extends OverlayTransition {
    @Override
    public void draw(final Graphics2D g, float progress, boolean in, final ElementGroup elementGroup, final OverlayTransitionDirectionValue direction, final RotatedRectangle shapePixelBounds, final Dimension componentSize, final boolean flipped) {
        progress = AnimationUtils.easeInOutQuadUnit(progress);
        final int[] kernel = buildKernel(progress);
        final int koff = kernel.length / 2;
        final BufferedImage image = elementGroup.toImage();
        final Rectangle2D bounds = elementGroup.getPixelBounds();
        // The buffer is kernel.length wider and taller than the image, so the blur spreads into
        // the margin. It is drawn back offset by -koff.
        BufferedImage work = obtainImage(new Dimension(image.getWidth() + kernel.length, image.getHeight() + kernel.length), BufferedImage.TYPE_INT_ARGB_PRE);
        try {
            int[] imageRow = new int[image.getWidth()];
            int[] workRow = new int[work.getWidth()];
            int pixel = 0, a = 0, r = 0, g1 = 0, b = 0, weight = 0;
            // horizontal pass, colours weighted by alpha
            for (int y = 0; y < image.getHeight(); ++y) {
                image.getRaster().getDataElements(0, y, imageRow.length, 1, imageRow);
                for (int x = 0; x < workRow.length; ++x) {
                    r = g1 = b = a = weight = 0;
                    for (int uc = 0; uc < kernel.length; ++uc) {
                        int kv = kernel[uc];
                        weight += kv;
                        // Output column x reads source column x + uc - 2*koff. Taps outside the
                        // row still add weight but no colour, so edges fade towards transparent.
                        int imageXc = x + uc - koff * 2;
                        if (imageXc >= 0 && imageXc < imageRow.length) {
                            pixel = imageRow[imageXc];
                            int pa = (pixel >> 24) & 0xff;
                            int pr = (pixel >> 16) & 0xff;
                            int pg = (pixel >> 8) & 0xff;
                            int pb = (pixel >> 0) & 0xff;
                            a += kv * pa;
                            // Alpha-weighted sums divided by weight * 255 give premultiplied
                            // values to match TYPE_INT_ARGB_PRE. For example, kernel [0, 1, 0] on
                            // a 128, r 255 gives a 128, r 128. Sums stay in int range: 53 taps ×
                            // 100 × 255 × 255 is under 2^31.
                            r += kv * pr * pa;
                            g1 += kv * pg * pa;
                            b += kv * pb * pa;
                        }
                    }
                    if (weight > 0) {
                        a /= weight;
                        r /= weight * 255;
                        g1 /= weight * 255;
                        b /= weight * 255;
                        workRow[x] = (a << 24) + (r << 16) + (g1 << 8) + (b);
                    } else {
                        workRow[x] = 0;
                    }
                }
                work.getRaster().setDataElements(0, y + koff, workRow.length, 1, workRow);
            }
            // vertical pass
            int[] workCol = new int[work.getHeight()];
            int[] imageCol = new int[work.getHeight()];
            for (int x = 0; x < work.getWidth(); ++x) {
                // The whole column is read before imageCol is written back, so the pass can
                // overwrite work in place.
                work.getRaster().getDataElements(x, 0, 1, imageCol.length, workCol);
                for (int y = 0; y < workCol.length; ++y) {
                    r = g1 = b = a = weight = 0;
                    for (int uc = 0; uc < kernel.length; ++uc) {
                        int kv = kernel[uc];
                        weight += kv;
                        int imageYc = y + uc - koff;
                        if (imageYc >= 0 && imageYc < workCol.length) {
                            pixel = workCol[imageYc];
                            int pa = (pixel >> 24) & 0xff;
                            int pr = (pixel >> 16) & 0xff;
                            int pg = (pixel >> 8) & 0xff;
                            int pb = (pixel >> 0) & 0xff;
                            a += kv * pa;
                            // Values are already premultiplied, so they are averaged without alpha
                            // weighting.
                            r += kv * pr;
                            g1 += kv * pg;
                            b += kv * pb;
                        }
                    }
                    if (weight > 0) {
                        imageCol[y] = ((a / weight) << 24) + ((r / weight) << 16) + ((g1 / weight) << 8) + (b / weight);
                    } else {
                        imageCol[y] = 0;
                    }
                }
                work.getRaster().setDataElements(x, 0, 1, imageCol.length, imageCol);
            }
            g.translate(bounds.getX(), bounds.getY());
            // The image starts 10% of computeOffset away and reaches its place at progress 1. For
            // example, an x offset of 200 at progress 0.5 shifts it by 10 pixels.
            if (direction != OverlayTransitionDirectionValue.none) {
                Point2D off = computeOffset(shapePixelBounds, componentSize, direction, flipped);
                g.translate(.1 * off.getX() * (1 - progress), .1 * off.getY() * (1 - progress));
            }
            // Below half progress, opacity is (progress / 0.5)^0.85, so 0.25 gives about 0.55.
            // From 0.5 on, g's composite is left unchanged.
            if (progress < 0.5) g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) Math.pow(progress / 0.5, 0.85)));
            g.drawImage(work, -koff, -koff, null);
        } finally {
            releaseImage(work);
        }
    }

    // Blends two neighbouring odd-sized kernels so the blur size changes smoothly.
    private int[] buildKernel(float progress) {
        final int maxBlur = 51;
        // Size runs from 51 at progress 0 down to 1 at progress 1, and an even size drops to the
        // odd number below. At progress 0.5: sizeFloat 26, size 25, biggerSize 27, biggerFract
        // 0.5.
        float sizeFloat = (1 - progress) * (maxBlur - 1) + 1;
        int size = (int) sizeFloat;
        if (size % 2 == 0) size--;
        int biggerSize = size + 2;
        final int[] smaller = buildWeights(size);
        final int[] bigger = buildWeights(biggerSize);
        final float biggerFract = (sizeFloat - size) / 2;
        final int[] kernel = new int[bigger.length];
        for (int i = 0; i < bigger.length; ++i) {
            // smaller is one tap shorter at each end, so inner index i uses smaller[i - 1]. At
            // progress 1 the kernel is [0, 1, 0], which spreads no colour.
            if (i == 0 || i == bigger.length - 1) kernel[i] = (int) (bigger[i] * biggerFract);
            else kernel[i] = (int) (smaller[i - 1] * (1 - biggerFract) + bigger[i] * biggerFract);
        }
        return kernel;
    }

    private int[] buildWeights(final int size) {
        if (size == 1) return new int[]{1};
        final int offset = size / 2;
        final int[] weights = new int[size];
        for (int i = 0; i <= offset; ++i) {
            // cos(x - π/2) equals sin(x), so weights rise from 0 at the ends to 100 at the centre;
            // size 5 gives [0, 70, 100, 70, 0].
            weights[i] = (int) (100d * (Math.cos(((i * Math.PI) / (offset * 2)) - Math.PI / 2)));
            weights[weights.length - 1 - i] = weights[i];
        }
        return weights;
    }
}
