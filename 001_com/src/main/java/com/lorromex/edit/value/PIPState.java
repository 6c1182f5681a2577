/*
 * Two constants, center and floating, used to tag PIP points and sizes.
 */
package com.lorromex.edit.value;

public enum PIPState
{
	center,
	floating;
}
