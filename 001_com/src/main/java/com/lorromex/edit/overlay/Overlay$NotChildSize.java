package com.lorromex.edit.overlay;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * A Dimension subtype used as a marker. Its equals defers to Dimension, so it equals a plain
 * Dimension of the same size.
 */
public class Overlay$NotChildSize extends Dimension implements Serializable {

    private static final long serialVersionUID = 1L;

    public Overlay$NotChildSize() {
    }

    public Overlay$NotChildSize(final Dimension p) {
        super(p);
    }

    public Overlay$NotChildSize(final int x, final int y) {
        super(x, y);
    }

    @Override
    public boolean equals(final Object rhs) {
        return super.equals(rhs);
    }
  }
