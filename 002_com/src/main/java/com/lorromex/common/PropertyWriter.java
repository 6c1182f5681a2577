/*
 * Single-method callback that sets a named property to a string value.
 */
package com.lorromex.common;

public interface PropertyWriter {
	public void setProperty(String name, String value);
}
