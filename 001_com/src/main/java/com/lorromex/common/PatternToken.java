/*
 * Empty abstract base of AnyCharToken, AnyStringToken, CharSetToken and CharToken; it declares no
 * members.
 */
package com.lorromex.common;

public abstract class PatternToken {
}
