package com.a;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 * Stand-in for the blur filter of an outside image-filter library (obfuscated name), as the zoom
 * renderers call it: new d(amount, radius, iterations).filter(src, null) softens a zoomed frame.
 * Here: a box blur of the given radius, run the given number of times, blended over the source by
 * amount (0 keeps the source, 1 is the full blur).
 */
public class d {
    private final float amount;
    private final int radius;
    private final int iterations;

    public d(float amount, int radius, int iterations) {
        this.amount = amount;
        this.radius = radius;
        this.iterations = iterations;
    }

    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
        int size = radius * 2 + 1;
        float[] weights = new float[size * size];
        java.util.Arrays.fill(weights, 1f / weights.length);
        ConvolveOp op = new ConvolveOp(new Kernel(size, size, weights), ConvolveOp.EDGE_NO_OP, null);
        BufferedImage blurred = toArgb(src);
        for (int i = 0; i < iterations; i++)
            blurred = op.filter(blurred, null);
        if (dst == null)
            dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = dst.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, amount))));
        g.drawImage(blurred, 0, 0, null);
        g.dispose();
        return dst;
    }

    private static BufferedImage toArgb(BufferedImage src) {
        BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return copy;
    }
}
