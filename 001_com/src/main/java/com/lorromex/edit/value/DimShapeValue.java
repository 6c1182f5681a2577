/*
 * Three constants name the shapes for a dim area: box, rounded, oval.
 */
package com.lorromex.edit.value;

public enum DimShapeValue {
	box,
	rounded,
	oval;
}
