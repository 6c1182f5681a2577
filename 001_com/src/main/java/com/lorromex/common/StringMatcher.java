/*
 * Single-method test that tells whether a given text matches.
 */
package com.lorromex.common;

public interface StringMatcher {
	public boolean matches(String text);
}
