/*
 * Converter that hands back the same Point it receives; any other type fails the cast with a
 * ClassCastException, while null passes through.
 */
package com.lorromex.modify;

import com.lorromex.common.ValueConverter;

import java.awt.Point;

class EditorPointPassthrough implements ValueConverter {
    final ModSelectedAudioEditor editor;

    EditorPointPassthrough(ModSelectedAudioEditor parent) {
        this.editor = parent;
    }

    public Point identity(final Point point) {
        return point;
    }

    @Override
    public Object convert(Object o) {
        final Point point = (Point) o;
        return identity(point);
    }
}
