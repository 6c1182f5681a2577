package com.lorromex.edit.overlay;

import java.awt.Point;
import java.io.Serializable;

/**
 * A Point subtype used as a marker. Its equals defers to Point, so it equals a plain Point with
 * the same coordinates.
 */
public class Overlay$NotChildPoint extends Point implements Serializable {

    private static final long serialVersionUID = 1L;

    public Overlay$NotChildPoint() {
    }

    public Overlay$NotChildPoint(final Point p) {
        super(p);
    }

    public Overlay$NotChildPoint(final int x, final int y) {
        super(x, y);
    }

    @Override
    public boolean equals(final Object rhs) {
        return super.equals(rhs);
    }
  }
