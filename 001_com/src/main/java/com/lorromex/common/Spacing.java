/*
 * Supplies one integer value for each of the four sides.
 */
package com.lorromex.common;

public interface Spacing 
{
	public int top();
	public int right();
	public int bottom();
	public int left();
}
