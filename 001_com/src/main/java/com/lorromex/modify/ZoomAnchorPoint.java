/*
 * Reports one fixed point as the mouse position, returning the same Point object on every call; it
 * is held alongside the old zoom editor.
 */
package com.lorromex.modify;

import com.lorromex.MousePointSource;

import java.awt.Point;

class ZoomAnchorPoint implements MousePointSource {
    final Point point;
    final ModSelectedZoomEditorOld old;

    ZoomAnchorPoint(ModSelectedZoomEditorOld old, Point point) {
        this.old = old;
        this.point = point;
    }

    @Override
    public Point getMousePoint() {
        return point;
    }
}
