/*
 * Stateless PatternToken whose only behavior is printing itself as a question mark.
 */
package com.lorromex.common;

public final class AnyCharToken extends PatternToken {
	@Override public String toString() {
		return "?";
	}
}
