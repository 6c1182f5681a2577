/*
 * Single-method source of a float scale factor, supplied by implementers.
 */
package com.lorromex.display;

public interface ScaleProvider
{

	public abstract float getScale();

}
