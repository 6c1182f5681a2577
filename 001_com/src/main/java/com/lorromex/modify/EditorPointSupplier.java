/*
 * Gives a mouse point that is fixed when the object is built, for code that asks a point source.
 */
package com.lorromex.modify;

import com.lorromex.MousePointSource;

import java.awt.Point;

class EditorPointSupplier implements MousePointSource {
    final ModSelectedZoomEditor editor;
    final Point point;

    EditorPointSupplier(ModSelectedZoomEditor editor,Point p) {
        this.editor = editor;
        this.point = p;
    }

	@Override
	public Point getMousePoint() {
		return point;
	}
}
