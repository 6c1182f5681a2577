/*
 * Declares a single callback that takes an int named as a percentage.
 */
package com.lorromex.common;

public interface IntCallback
{
	public void onPercent( int percent );
}
