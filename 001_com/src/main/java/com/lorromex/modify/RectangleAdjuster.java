/*
 * Resizes a zoom rectangle from a drag offset dx, dy and returns the result.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

interface RectangleAdjuster {
    Rectangle adjustRect(int dx, int dy, Rectangle rect);
}
