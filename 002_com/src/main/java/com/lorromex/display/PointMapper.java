/*
 * Single-method contract turning one point into another.
 */
package com.lorromex.display;

import java.awt.Point;

interface PointMapper{

		Point mapPoint(Point p);
}
