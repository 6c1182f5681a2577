package com.lorromex.display;

import java.awt.Point;

/**
 * Maps a drag delta to the point a linked frame moves to.
 */
public interface DragPointTransform {
    Point transform(Point p);
}
