package com.lorromex.display;

/**
 * Source of a float value.
 *
 */
public interface FloatSource
{
    /**
     * Returns the target float value.
     */
    float getValue();
}
