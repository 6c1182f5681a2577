/*
 * Maps one integer sample value to another, as GainScaler does.
 */
package com.lorromex;

public interface SampleScaler {
    int scale(int sample);
}
