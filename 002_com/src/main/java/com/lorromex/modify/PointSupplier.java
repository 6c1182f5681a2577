/*
 * Supplies the same mouse point, fixed at construction, on every request.
 */
package com.lorromex.modify;

import com.lorromex.MousePointSource;

import java.awt.Point;

class PointSupplier implements MousePointSource {
    final Point point;
    final ModSelectedZoomEditorOld owner;

    PointSupplier(ModSelectedZoomEditorOld owner, Point point) {
        this.owner = owner;
        this.point = point;
    }

    public Point getMousePoint() {
        return point;
    }
}
