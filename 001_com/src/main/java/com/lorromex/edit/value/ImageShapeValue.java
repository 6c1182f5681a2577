/*
 * Three constants name the image shapes: box, oval, rounded.
 */
package com.lorromex.edit.value;

public enum ImageShapeValue {
	box,
	oval,
	rounded;
}
