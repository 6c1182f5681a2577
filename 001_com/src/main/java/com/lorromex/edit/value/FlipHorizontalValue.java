/*
 * Two constants, yes and no, give the horizontal flip setting.
 */
package com.lorromex.edit.value;

public enum FlipHorizontalValue {
	yes,
	no;
}
