/*
 * Holds the settings of a chroma-key filter (key color, tolerance, alpha blur radius, cohesion
 * tolerance, green-removal and mirror flags) and applies them to ARGB pixel arrays. filterImageOn
 * splits the image into 50-row bands, runs one ChromaKeyWorker per band on an ExecutorService and
 * waits on a CountDownLatch. It may then run a ComponentLabeler over the output and box-blur the
 * alpha channel. The key color and tolerance can be given, or estimated from a frame by
 * findKeyColor. Settings can be blended with interpolate and are serialized through a versioned
 * custom stream format.
 */
package com.lorromex.common.image;

import com.lorromex.common.ImageUtils;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serialized only through the writeObject/readObject pair below, so the field order written there
 * defines the stream.
 */
public class ChromaKeyImageFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Writes format version 3 first, then every setting in a fixed order; readObject must read the
     * fields back in exactly this order and with the same types (tolerance as a Double object,
     * cohesionTolerance as a primitive double).
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(3);
        out.writeObject(this.color);
        out.writeObject(Double.valueOf(this.tolerance));
        out.writeBoolean(this.scaleTolerance);
        out.writeBoolean(this.chromaKeyActive);
        out.writeDouble(this.cohesionTolerance);
        out.writeInt(this.alphaRadius);
        out.writeBoolean(this.enhancedGreenRemoval);
        out.writeBoolean(this.flipHorizontal);
    }

    /**
     * Dispatches on the leading version int; a flag absent from an older version keeps its default
     * of false.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        // Version 0 stops after alphaRadius, so enhancedGreenRemoval and flipHorizontal stay
        // false.
        if (version == 0) {
            this.color = (Color) in.readObject();
            this.tolerance = ((Double) in.readObject()).doubleValue();
            this.scaleTolerance = in.readBoolean();
            this.chromaKeyActive = in.readBoolean();
            this.cohesionTolerance = in.readDouble();
            this.alphaRadius = in.readInt();
        } else if (version == 1) {
            this.color = (Color) in.readObject();
            this.tolerance = ((Double) in.readObject()).doubleValue();
            this.scaleTolerance = in.readBoolean();
            this.chromaKeyActive = in.readBoolean();
            this.cohesionTolerance = in.readDouble();
            this.alphaRadius = in.readInt();
            this.enhancedGreenRemoval = in.readBoolean();
            // trailing flag is read and ignored
            in.readBoolean();
        } else if (version == 2) {
            // Version 2 has enhancedGreenRemoval but no flip flag.
            this.color = (Color) in.readObject();
            this.tolerance = ((Double) in.readObject()).doubleValue();
            this.scaleTolerance = in.readBoolean();
            this.chromaKeyActive = in.readBoolean();
            this.cohesionTolerance = in.readDouble();
            this.alphaRadius = in.readInt();
            this.enhancedGreenRemoval = in.readBoolean();
        } else if (version == 3) {
            this.color = (Color) in.readObject();
            this.tolerance = ((Double) in.readObject()).doubleValue();
            this.scaleTolerance = in.readBoolean();
            this.chromaKeyActive = in.readBoolean();
            this.cohesionTolerance = in.readDouble();
            this.alphaRadius = in.readInt();
            this.enhancedGreenRemoval = in.readBoolean();
            this.flipHorizontal = in.readBoolean();
        } else {
            // Any version this code does not know, including a negative one, aborts
            // deserialization rather than guessing at the field layout.
            throw new IOException("This ChromaKeyImageFilter was created using a newer version that this version does not support (" + version + ").");
        }
    }

    /**
     * Builds four {a, b} integer points from the key color's HSL and a level y, scaled by
     * tolerance. Example, pure green (hue 1/3, lum 0.5), y = 100, tolerance 0.5: alphaLimit 32, y
     * becomes 77, toleranceOffset 3, height 77, both angles 0, alphaInverted 0.75, blendOffset 0,
     * giving {{80,0},{77,57},{57,77},{0,80}}.
     */
    static int[][] computePolygon(Color color, int y, double tolerance) {
        float[] hsl = rgbToHsl(color, new float[3]);
        float alphaTolerance = hsl[2] < 0.5F ? 1.0F - hsl[2] * 2.0F : 0.0F;
        // alphaToleranceInversed is positive ONLY if there is no
        // alphaTolerance
        float alphaToleranceInversed = hsl[2] > 0.5F ? hsl[2] * 2.0F - 1.0F : 0.0F;
        // alphaTolerance runs from 0 at lum 0.5 to 1 at lum 0, so alphaLimit drops from 32 to 0
        // for darker keys; levels below the limit map to 0 and the rest are stretched to 0..255 (y
        // = 100 with limit 32 gives 255*68/223 = 77).
        int alphaLimit = (int) (32.0F - 32.0F * alphaTolerance);
        if (y < alphaLimit) {
            y = 0;
        } else {
            y = 255 * (y - alphaLimit) / (255 - alphaLimit);
        }
        int toleranceOffset = (int) (tolerance * y / 10.0D);
        // The factor is 0.5 + tolerance, and the product is capped at 220.
        int height = Math.min((int) (y * (0.5D + tolerance)), 220);
        // The angles are the hue's signed distance from green (1/3) times 3 and always have
        // opposite signs, so one coefficient grows by 20% per unit of angle while the other
        // shrinks by the same amount.
        float angleLHS = -(hsl[0] - 0.33333334F) * 3.0F;
        float angleRHS = (hsl[0] - 0.33333334F) * 3.0F;
        int coefficientLHS = (int) (height * (1.0D + (double) angleLHS * 0.2D));
        int coefficientRHS = (int) (height * (1.0D + (double) angleRHS * 0.2D));
        // 0.75 when the key is at or below half lightness, rising to 1 as lum reaches 1.
        float alphaInverted = (float) Math.pow(0.75D, (double) (1.0F - alphaToleranceInversed));
        int blendOffset = (int) (alphaToleranceInversed * toleranceOffset);
        int leftMax = coefficientLHS + toleranceOffset;
        int rightMax = coefficientRHS + blendOffset;
        int max = coefficientRHS + toleranceOffset;
        return new int[][]{{leftMax, 0}, {coefficientLHS + blendOffset, (int) (coefficientLHS * alphaInverted)}, {(int) (coefficientRHS * alphaInverted), rightMax}, {0, max}};
    }

    /**
     * Standard RGB to HSL with all three components in [0,1]; fills and returns the given array,
     * or a new one when it is null.
     */
    private static float[] rgbToHsl(Color color, float[] hsl) {
        float r = ((float) color.getRed()) / 255.0F;
        float g = ((float) color.getGreen()) / 255.0F;
        float b = ((float) color.getBlue()) / 255.0F;
        float min = Math.min(r, Math.min(g, b));
        float max = Math.max(r, Math.max(g, b));
        float hue = 0.0F;
        if (max == min) {
            hue = 0.0F;
        } else if (max == r) {
            // (g - b) can be negative, so adding 1 and taking the remainder keeps hue in [0,1);
            // for (255,0,128), -0.502/6 + 1 gives about 0.916.
            hue = ((((g - b) / (max - min)) / 6.0F) + 1.0F) % 1.0F;
        } else if (max == g) {
            hue = (((b - r) / (max - min)) / 6.0F) + 0.33333334F;
        } else if (max == b) {
            hue = (((r - g) / (max - min)) / 6.0F) + 0.6666667F;
        }
        float lum = (max + min) / 2.0F;
        // The hue value is only a placeholder; each branch below overwrites sat.
        float sat = hue;
        if (max == min) {
            sat = 0.0F;
        } else if (lum <= 0.5f) {
            sat = (max - min) / (max + min);
        } else {
            sat = (max - min) / (2.0f - max - min);
        }
        if (hsl == null) {
            hsl = new float[3];
        }
        hsl[0] = hue;
        hsl[1] = sat;
        hsl[2] = lum;
        return hsl;
    }

    /**
     * Estimates a key color and tolerance from a frame and returns them as {Color, Double}.
     */
    private static Object[] findKeyColor(int[] pixels, int width, int height) {
        int[] pixelsToUse;
        int tmpHeight;
        int tmpWidth;
        int x;
        int y;
        // Frames wider than 100 pixels are shrunk to 100 columns, with the height scaled to keep
        // the aspect ratio (640x480 becomes 100x75).
        if (width > 100) {
            tmpWidth = 100;
            tmpHeight = (height * 100) / width;
        } else {
            tmpWidth = width;
            tmpHeight = height;
        }
        if (tmpWidth < width) {
            int[] tmp = new int[(tmpHeight * tmpWidth)];
            for (y = 0; y < tmpHeight; y++) {
                for (x = 0; x < tmpWidth; x++) {
                    // Nearest-neighbour pick: for 640x480 to 100x75, tmp[y*100 + x] reads source
                    // row y*480/75 and column x*640/100.
                    tmp[(y * tmpWidth) + x] = pixels[(((y * height) / tmpHeight) * width) + ((x * width) / tmpWidth)];
                }
            }
            pixelsToUse = tmp;
        } else {
            pixelsToUse = pixels;
        }
        TreeSet<ColorCandidate> candidates = new TreeSet<>();
        int X_SAMPLES = 5;
        int Y_SAMPLES = 5;
        int y2 = 0;
        while (y2 < Y_SAMPLES) {
            int x2 = 0;
            while (x2 < X_SAMPLES) {
                // Samples a 5x5 grid at the interior sixths of the image, never its edges; on
                // 100x75 the first sample is column 16, row 12.
                Color color = new Color(pixelsToUse[((((y2 + 1) * tmpHeight) / (Y_SAMPLES + 1)) * tmpWidth) + (((x2 + 1) * tmpWidth) / (X_SAMPLES + 1))]);
                int i = 0;
                // Each sampled color is tried at 21 tolerances, 0.0 to 1.0 in steps of 0.05.
                while (i <= 20) {
                    // The TreeSet keeps candidates in ColorCandidate's ordering, and first() is
                    // taken as the best; a candidate that compares equal to one already present is
                    // not added.
                    candidates.add(new ColorCandidate(color, ((double) i) / 20.0d, pixelsToUse, tmpWidth, tmpHeight, new LabelBuffers()));
                    i++;
                }
                x2++;
            }
            y2++;
        }
        Color bestColor = candidates.first().color;
        double minTolerance = candidates.first().tolerance;
        double maxTolerance = candidates.first().tolerance;
        // Walks the leading run that shares the best score and the best color, collecting the
        // tolerance range that run covers.
        for (ColorCandidate current : candidates) {
            if (current.score != candidates.first().score) {
                break;
            }
            if (!bestColor.equals(current.color)) {
                break;
            }
            minTolerance = Math.min(minTolerance, current.tolerance);
            maxTolerance = Math.max(maxTolerance, current.tolerance);
        }
        // Weighted two thirds toward the top of the range: min 0.2 and max 0.5 give 0.0667 +
        // 0.3333 = 0.4.
        double finalTolerance = ((1.0d * minTolerance) / 3.0d) + ((2.0d * maxTolerance) / 3.0d);
        // A result below 0.01 falls back to 0.25.
        if (finalTolerance < 0.01d) {
            finalTolerance = 0.25d;
        }
        return new Object[]{bestColor, Double.valueOf(finalTolerance)};
    }

    /**
     * Selects the alpha formula in blurAlpha: plain box average when true, otherwise thresholding
     * against each pixel's own alpha.
     */
    static boolean useSimpleAlpha = true;

    protected Color color;
    protected double tolerance;
    protected boolean scaleTolerance;
    protected boolean chromaKeyActive;
    protected int alphaRadius;
    protected boolean flipHorizontal;
    protected double cohesionTolerance;
    protected boolean enhancedGreenRemoval;
    /**
     * Created per instance and passed to every ChromaKeyWorker of a run, so all bands share one
     * 256-slot array.
     */
    private transient int[][][] clusterCache = new int[256][][];

    /**
     * Inactive and unmirrored, with no color, tolerance 0.5, alphaRadius -1 (blurred with radius 2
     * when keying) and cohesionTolerance -1 (no component labeling).
     */
    public static ChromaKeyImageFilter createDefault() {
        return new ChromaKeyImageFilter(false, false, null,  /* tolerance = */ 0.5, -1,
                (double) -1, true);
    }

    public ChromaKeyImageFilter(boolean flipHorizontal,
                                boolean chromaKeyActive,
                                Color color,
                                double tolerance,
                                int alphaRadius,
                                double cohesionTolerance,
                                boolean scaleTolerance) {
        super();
        // A color is required only when keying is on; an inactive filter may carry null.
        if (chromaKeyActive) {
            Objects.requireNonNull(color);
        }
        if (tolerance < 0.0d) {
            throw new IllegalArgumentException("tolerance must be between [0,1]: " + tolerance);
        } else if (tolerance > 1.0d) {
            throw new IllegalArgumentException("tolerance must be between [0,1]: " + tolerance);
        } else if (cohesionTolerance < 0.0d && cohesionTolerance != (double) -1) {
            throw new IllegalArgumentException("cohesionTolerance must be between [0,1] or -1: " + cohesionTolerance);
        } else if (cohesionTolerance > 1.0d) {
            throw new IllegalArgumentException("cohesionTolerance must be between [0,1]: " + cohesionTolerance);
        } else {
            this.flipHorizontal = flipHorizontal;
            this.color = color;
            this.tolerance = tolerance;
            this.alphaRadius = alphaRadius;
            this.cohesionTolerance = cohesionTolerance;
            this.scaleTolerance = scaleTolerance;
            this.chromaKeyActive = chromaKeyActive;
            // Green must be at least 9/8 of the larger of red and blue (integer division):
            // (40,200,60) needs 67 and qualifies; (200,210,100) needs 225 and does not.
            boolean z = color != null && color.getGreen() >= (Math.max(color.getRed(), color.getBlue()) * 9) / 8;
            this.enhancedGreenRemoval = z;
        }
    }

    /**
     * Estimates the key color and tolerance from the given frame and always turns keying on with
     * no mirroring; unlike the other constructor, tolerance is not range-checked here.
     */
    public ChromaKeyImageFilter(int alphaRadius, double cohesionTolerance, boolean scaleTolerance, int[] pixels, int width, int height) {
        super();
        if (cohesionTolerance < 0.0d && cohesionTolerance != (double) -1) {
            throw new IllegalArgumentException("cohesionTolerance must be between [0,1]  or -1: " + cohesionTolerance);
        } else if (cohesionTolerance > 1.0d) {
            throw new IllegalArgumentException("cohesionTolerance must be between [0,1]: " + cohesionTolerance);
        } else {
            this.flipHorizontal = false;
            this.alphaRadius = alphaRadius;
            this.cohesionTolerance = cohesionTolerance;
            this.scaleTolerance = scaleTolerance;
            Object[] findKeyColor = findKeyColor(pixels, width, height);
            Color bestColor = (Color) findKeyColor[0];
            double finalTolerance = ((Double) findKeyColor[1]).doubleValue();
            this.color = bestColor;
            this.tolerance = finalTolerance;
            this.chromaKeyActive = true;
            boolean z = bestColor.getGreen() >= (Math.max(bestColor.getRed(), bestColor.getBlue()) * 9) / 8;
            this.enhancedGreenRemoval = z;
        }
    }

    public boolean getFlipHorizontal() {
        return this.flipHorizontal;
    }

    public Color getColor() {
        return this.color;
    }

    public boolean getChromaKeyActive() {
        return this.chromaKeyActive;
    }

    /**
     * True whenever filterImageOn would change the pixels, by keying, mirroring or both.
     */
    public boolean isKeying() {
        return this.chromaKeyActive || this.flipHorizontal;
    }

    public double getTolerance() {
        return this.tolerance;
    }

    public boolean getScaleTolerance() {
        return this.scaleTolerance;
    }

    public int getAlphaRadius() {
        return this.alphaRadius;
    }

    public double getCohesionTolerance() {
        return this.cohesionTolerance;
    }

    public boolean getEnhancedGreenRemoval() {
        return this.enhancedGreenRemoval;
    }

    /**
     * Blends two filters, with fraction clamped to [0,1]: numbers are linearly mixed, and flags,
     * plus any value that cannot be mixed, switch from this filter to other at 0.5.
     */
    public ChromaKeyImageFilter interpolate(ChromaKeyImageFilter other, float fraction) {
        if (fraction < 0.0f) {
            fraction = 0.0f;
        }
        if (fraction > 1.0f) {
            fraction = 1.0f;
        }
        Color color = null;
        // When either color is null there is nothing to mix, so the color switches over at 0.5
        // like the flags.
        if (getColor() == null || other.getColor() == null) {
            if (fraction < 0.5d) {
                color = getColor();
            } else {
                color = other.getColor();
            }
        } else {
            // Each channel is rounded to nearest: red 100 to 200 at 0.25 gives 75 + 50 + 0.5 =
            // 125.5, stored as 125.
            color = new Color((int) (((getColor().getRed() * (1.0f - fraction)) + (other.getColor().getRed() * fraction)) + 0.5d), (int) (((getColor().getGreen() * (1.0f - fraction)) + (other.getColor().getGreen() * fraction)) + 0.5d), (int) (((getColor().getBlue() * (1.0f - fraction)) + (other.getColor().getBlue() * fraction)) + 0.5d));
        }
        double tolerance = (getTolerance() * (1.0f - fraction)) + (other.getTolerance() * fraction);
        int alphaRadius = (int) (((getAlphaRadius() * (1.0f - fraction)) + (other.getAlphaRadius() * fraction)) + 0.5d);
        // The -1 "off" value is never mixed with a real tolerance; it switches over at 0.5.
        double cohesionTolerance = getCohesionTolerance() == (double) -1 || other.getCohesionTolerance() == (double) -1
                ? (fraction < 0.5f ? getCohesionTolerance() : other.getCohesionTolerance())
                : (getCohesionTolerance() * (1.0f - fraction)) + (other.getCohesionTolerance() * fraction);
        boolean scaleTolerance = fraction < 0.5f ? getScaleTolerance() : other.getScaleTolerance();
        boolean active = fraction < 0.5f ? getChromaKeyActive() : other.getChromaKeyActive();
        boolean flipHorizontal = fraction < 0.5f ? getFlipHorizontal() : other.getFlipHorizontal();
        // The result goes through the validating constructor, so enhancedGreenRemoval is
        // recomputed from the mixed color, and a chosen active flag paired with a null chosen
        // color makes requireNonNull throw.
        return new ChromaKeyImageFilter(flipHorizontal, active, color, tolerance, alphaRadius, cohesionTolerance, scaleTolerance);
    }

    /**
     * Box-blurs only the alpha channel in place: each output alpha averages a 2*radius by 2*radius
     * window covering columns x-radius..x+radius-1 and rows y-radius..y+radius-1, clipped to the
     * image. radius must be positive, because with 0 the buffers are empty and the average divides
     * by zero.
     */
    public void blurAlpha(int[] pixels, int radius, int width, int height) {
        // Ring buffers of per-column alpha sums and in-bounds pixel counts for the current row; a
        // column sum fits a short only while 2*radius*255 <= 32767, that is radius <= 64.
        short[] intermediates = new short[(radius * 2)];
        short[] weights = new short[(radius * 2)];
        int indx = 0;
        byte[] alphaBuffer = new byte[(width * height)];
        for (int y = 0; y < height; y++) {
            int intermediate = 0;
            indx = 0;
            int leftoverCount = 0;
            int totalWeight = 0;
            // Prefills the ring with columns -radius..radius-1, so the window for column 0 is
            // ready; slots for columns outside the image stay 0.
            while (indx < intermediates.length) {
                int x = indx - radius;
                intermediates[indx] = 0;
                weights[indx] = 0;
                if (x < 0 || x >= width) {
                    indx++;
                } else {
                    for (int y1 = y - radius; y1 < y + radius; y1++) {
                        if (y1 >= 0 && y1 < height) {
                            short[] sArr = intermediates;
                            sArr[indx] = (short) (sArr[indx] + ((pixels[(width * y1) + x] >> 24) & 255));
                            sArr = weights;
                            sArr[indx] = (short) (sArr[indx] + 1);
                        }
                    }
                    leftoverCount += intermediates[indx];
                    totalWeight += weights[indx];
                    indx++;
                }
            }
            indx = 0;
            while (indx < width) {
                int outputOffset = (width * y) + indx;
                // totalWeight is at least 1, since the window always contains the pixel itself;
                // with radius 2 an interior pixel averages 16 samples.
                int alpha = leftoverCount / totalWeight;
                byte outputAlpha;
                if (useSimpleAlpha) {
                    outputAlpha = (byte) alpha;
                    alphaBuffer[outputOffset] = outputAlpha;
                } else {
                    // Example: a blurred average of 200 under a pixel alpha of 255 becomes
                    // (200-128)*2 = 144; averages of 128 or less give 0.
                    int pixelAlpha = (pixels[outputOffset] >> 24) & 255;
                    if (alpha < pixelAlpha && alpha > 128) {
                        outputAlpha = (byte) ((alpha - 128) * 2);
                    } else if (alpha > 128) {
                        outputAlpha = (byte) pixelAlpha;
                    } else {
                        outputAlpha = (byte) 0;
                    }
                    alphaBuffer[outputOffset] = outputAlpha;
                }
                // Slides the window right by one: the oldest column leaves the sums and its slot
                // is reused for column indx+radius.
                leftoverCount -= intermediates[intermediate];
                totalWeight -= weights[intermediate];
                intermediates[intermediate] = 0;
                weights[intermediate] = 0;
                int rightColumn = indx + radius;
                if (rightColumn < width) {
                    for (int y2 = y - radius; y2 < y + radius; y2++) {
                        if (y2 >= 0 && y2 < height) {
                            short[] sArr2 = intermediates;
                            sArr2[intermediate] = (short) (sArr2[intermediate] + ((pixels[(width * y2) + rightColumn] >> 24) & 255));
                            sArr2 = weights;
                            sArr2[intermediate] = (short) (sArr2[intermediate] + 1);
                        }
                    }
                    leftoverCount += intermediates[intermediate];
                    totalWeight += weights[intermediate];
                } else {
                    // Past the right edge the slot stays empty, so the window shrinks and the
                    // average uses fewer samples.
                    intermediates[intermediate] = 0;
                    weights[intermediate] = 0;
                }
                intermediate = (intermediate + 1) % intermediates.length;
                indx++;
            }
        }
        // Alphas are written back only after every row is averaged, so all sums read the original
        // alpha, not values already blurred.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                indx = (width * y) + x;
                // The byte is sign-extended when promoted, but shifting by 24 pushes the extra
                // high bits out, so alpha 200 (byte -56) still becomes 0xC8000000.
                pixels[indx] = (alphaBuffer[indx] << 24) + (pixels[indx] & 16777215);
            }
        }
    }

    /**
     * Convenience wrapper that owns a short-lived pool for one call.
     */
    public void filterImage(int[] pixels, int[] output, int width, int height, boolean flipAlreadyApplied) {
        // Up to 6 bands are keyed at once; shutdownNow in finally releases the threads even when
        // filtering throws.
        ExecutorService threadPool = Executors.newFixedThreadPool(6);
        try {
            filterImageOn(pixels, output, width, height, flipAlreadyApplied, threadPool);
        } finally {
            threadPool.shutdownNow();
        }
    }

    /**
     * The caller keeps ownership of threadPool; this method only submits to it and does not shut
     * it down.
     */
    public void filterImageOn(int[] pixels, int[] output, int width, int height, boolean flipAlreadyApplied, ExecutorService threadPool) {
        // Without keying only a mirror or copy is done, and no labeling or blur is applied.
        if (!this.chromaKeyActive) {
            if (output != pixels) {
                if (this.flipHorizontal) {
                    ImageUtils.mirrorPixels(pixels, output, width, height, !flipAlreadyApplied);
                } else {
                    System.arraycopy(pixels, 0, output, 0, width * height);
                }
            } else if (this.flipHorizontal) {
                // pixels == output; flip in place:
                ImageUtils.mirrorPixels(pixels, pixels, width, height, !flipAlreadyApplied);
            }
            return;
        }
        // The image is cut into 50-row bands, one task each; the latch starts at the number of
        // bands, which is ceil(height/50).
        int rows = 50;
        int taskCount = (int) Math.ceil(((float) height) * 1.0f / ((float) rows));
        CountDownLatch l = new CountDownLatch(taskCount);
        for (int offset = 0; offset < height; offset += rows) {
            // Shrinks only the last band: height 120 gives bands at rows 0, 50 and 100, the last
            // 20 rows tall.
            rows = Math.min(rows, height - offset);
            threadPool.submit(new ChromaKeyWorker(pixels, output, offset, rows, width, height,
                    flipAlreadyApplied, this.flipHorizontal, this.color, this.tolerance, this.enhancedGreenRemoval,
                    this.scaleTolerance, this.clusterCache,
                    l));
        }
        try {
            // Blocks until taskCount countdowns, so labeling and blurring never see a partly keyed
            // output.
            l.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and skips labeling and blurring, so the output is left
            // as far as the workers got.
            Thread.currentThread().interrupt();
            return;
        }
        // Labeling runs only with enhanced green removal off and a cohesion tolerance in [0,1].
        if (!this.enhancedGreenRemoval && this.cohesionTolerance >= 0.0d && this.cohesionTolerance != (double) -1) {
            try {
                ComponentLabeler labeler = new ComponentLabeler(
                        output,
                        width,
                        height,
                        this.cohesionTolerance,
                        null,
                        null);
                // A TooManyClustersException from labeling is ignored, and processing goes on to
                // the alpha blur.
                labeler.run();
            } catch (ChromaKeyImageFilter.TooManyClustersException e2) {
            }
        }
        int bradius = this.alphaRadius;
        // -1 selects the default blur radius of 2.
        if (bradius == -1) {
            bradius = 2;
        }
        // Zero or any other negative radius skips blurring.
        if (bradius > 0) {
            // blur the alpha channel if necessary
            blurAlpha(output, bradius, width, height);
        }
    }

    /**
     * Compares all eight settings, using Double.compare for the two doubles; clusterCache takes no
     * part.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        } else {
            ChromaKeyImageFilter chromaKeyImageFilter = (ChromaKeyImageFilter) object;
            return Double.compare(chromaKeyImageFilter.tolerance, this.tolerance) == 0 && this.flipHorizontal == chromaKeyImageFilter.flipHorizontal && this.scaleTolerance == chromaKeyImageFilter.scaleTolerance && this.chromaKeyActive == chromaKeyImageFilter.chromaKeyActive && this.alphaRadius == chromaKeyImageFilter.alphaRadius && Double.compare(chromaKeyImageFilter.cohesionTolerance, this.cohesionTolerance) == 0 && this.enhancedGreenRemoval == chromaKeyImageFilter.enhancedGreenRemoval && Objects.equals(this.color, chromaKeyImageFilter.color);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields equals compares, keeping the two consistent.
        return Objects.hash(color, tolerance, scaleTolerance, chromaKeyActive, flipHorizontal, alphaRadius, cohesionTolerance, enhancedGreenRemoval);
    }

    @Override
    public String toString() {
        return "ChromaKeyImageFilter{" +
                "flipHorizontal=" + flipHorizontal +
                " color=" + color +
                ", tolerance=" + tolerance +
                ", scaleTolerance=" + scaleTolerance +
                ", chromaKeyActive=" + chromaKeyActive +
                ", alphaRadius=" + alphaRadius +
                ", cohesionTolerance=" + cohesionTolerance +
                ", enhancedGreenRemoval=" + enhancedGreenRemoval +
                '}';
    }

    /**
     * Checked signal caught in filterImageOn around the ComponentLabeler call.
     */
    static class TooManyClustersException extends Exception {
        private static final long serialVersionUID = 1L;
    }
}
