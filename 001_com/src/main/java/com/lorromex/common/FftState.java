/*
 * Holds mutable audio buffers and counters in package-visible fields; the sample buffers are sized
 * from AudioConstants.BUFFER_SIZE, and the PCM buffer is twice that size.
 */
package com.lorromex.common;

class FftState {
    short[] pcmBuffer = new short[AudioConstants.BUFFER_SIZE * 2];

    double[] realBuffer = new double[4801 + AudioConstants.BUFFER_SIZE];
    double[] imagBuffer = new double[4801 + AudioConstants.BUFFER_SIZE];

    int frameCount;
    int position = 0;
    double peak = 0;
    int index = 0;
    int[] indexTable = new int[12000];
    int count;
}
