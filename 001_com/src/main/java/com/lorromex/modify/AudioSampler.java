/*
 * Produces one byte sample for a start time, a length in milliseconds and an audio type.
 */
package com.lorromex.modify;

public interface AudioSampler {
    abstract byte sample(long inAt,long lenMS,AudioType type);
}
