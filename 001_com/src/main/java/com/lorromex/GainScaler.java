/*
 * Scales each sample by a fixed gain, truncating toward zero, e.g. 101 × 0.5 gives 50.
 */
package com.lorromex;

final class GainScaler implements SampleScaler {
    final float gain;

    GainScaler(float gain) {
        this.gain = gain;
    }

    @Override
    public int scale( int sample ) {
        return (int)(sample * gain);
    }
}
