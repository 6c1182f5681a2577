/*
 * Stateless PatternToken whose only behavior is printing itself as an asterisk.
 */
package com.lorromex.common;

public final class AnyStringToken extends PatternToken {
	@Override public String toString() {
		return "*";
	}
}
