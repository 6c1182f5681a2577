/*
 * Keeps a fixed ring of the latest samples and averages them.
 */
package com.lorromex.common;

public class SampleAverager {
    int next = 0;
    float [] samples;

    public SampleAverager(int numSamples) {
        samples = new float[numSamples];
        java.util.Arrays.fill(samples, -1f);
    }

    public void add(float value) {
        // Overwrites the oldest slot: with three slots, adding 1, 2, 3, 4 leaves [4, 2, 3], which
        // averages 3.
        samples[next++] = value;
        if (next == samples.length)
            next = 0;
    }

    public float average() {
        float tot = 0;
        int num = 0;
        for (float sample : samples) {
            // -1 marks an unfilled slot, so no samples at all gives an average of 0.
            if (sample != -1f) {
                tot += sample;
                num++;
            }
        }
        return num != 0 ? tot / (float) num : 0f;
    }

}
