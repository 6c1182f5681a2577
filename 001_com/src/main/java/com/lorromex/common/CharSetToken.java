/*
 * PatternToken holding a lowercased, sorted set of characters; it answers membership by binary
 * search and prints the characters inside brackets.
 */
package com.lorromex.common;

import java.util.Arrays;

public final class CharSetToken extends PatternToken {
	private char[] chars;

	/**
	 * Lowercases and sorts the caller's array in place and keeps that same array rather than a
	 * copy.
	 */
	CharSetToken(char[] chars) {
		for (int i = 0; i < chars.length; ++i) {
			chars[i] = Character.toLowerCase(chars[i]);
		}
		Arrays.sort(chars);
		this.chars = chars;
	}

	/**
	 * Only the stored characters are lowercased, so ch is compared as given and an uppercase
	 * argument does not match.
	 */
	public boolean contains(char ch) {
		var idx = Arrays.binarySearch(chars, ch);
		return idx >= 0 && idx < chars.length;
	}

	@Override public String toString() {
		return "[" + new String(chars) + "]";
	}
}
