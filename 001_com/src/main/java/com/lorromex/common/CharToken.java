/*
 * PatternToken wrapping one character, stored lowercased, that prints as that character.
 */
package com.lorromex.common;

public final class CharToken extends PatternToken {
	public final char value;

	CharToken(char value) {
		this.value = Character.toLowerCase(value);
	}

	@Override public String toString() {
		return Character.toString(value);
	}
}
