/*
 * PointTransform that returns the very Point instance it receives; it is the default transform for
 * ResizeRectHandle.
 */
package com.lorromex.display;

import java.awt.Point;

class IdentityPointTransform implements PointTransform {
	final ResizeRectHandle handler;

@Override
public Point transform(Point p) {
    return p;
}

IdentityPointTransform(ResizeRectHandle handler) {
	this.handler = handler;
}

}
