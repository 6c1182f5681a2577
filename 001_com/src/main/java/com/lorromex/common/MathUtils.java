package com.lorromex.common;

/** Interpolator under the name its callers use. */
public class MathUtils extends Interpolator
{
}
