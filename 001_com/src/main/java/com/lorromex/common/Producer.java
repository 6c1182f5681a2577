/*
 * A single no-argument method that supplies an object on each call.
 */
package com.lorromex.common;

public interface Producer {
	public Object produce();
}
