/*
 * Maps one Point to another; ResizeRectHandle uses it to adjust points.
 */
package com.lorromex.display;

import java.awt.Point;

interface PointTransform {

public Point transform(Point p);
}
