/*
 * Supplies a rectangle on request through its single getBounds method.
 */
package com.lorromex.display;

import java.awt.Rectangle;

public interface BoundsProvider {
	Rectangle getBounds();
}
