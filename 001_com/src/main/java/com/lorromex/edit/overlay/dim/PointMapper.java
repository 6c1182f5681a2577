/*
 * Maps a cursor point; MouseCursorOverlay treats a null result as no mapping.
 */
package com.lorromex.edit.overlay.dim;

import java.awt.Point;

public interface PointMapper {
   public Point mapPoint(Point point);
}
