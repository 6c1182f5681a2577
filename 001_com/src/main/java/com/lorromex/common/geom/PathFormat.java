package com.lorromex.common.geom;

import java.awt.Shape;

/**
 * Writes shapes as SVG path data.
 */
public class PathFormat {
	public static String toPathData(Shape shape) {
		return SvgPathParser.toPathString(shape);
	}
}
