/*
 * Ties a window and a resize axis to a PointMapper. When no mapper is given, it falls back to an
 * IdentityPointMapper built from this handle.
 */
package com.lorromex.display;

/**
 * ResizeRectHandle pairs a frame and a resize axis with a point mapper.
 */
class ResizeRectHandle {
    DraggableWindow frame;
    DraggableFrame.ResizeRect.Axis axis;
    PointMapper handler;

    ResizeRectHandle(final DraggableWindow frame, final DraggableFrame.ResizeRect.Axis axis,
                     final PointMapper handler) {
        this.frame = frame;
        this.axis = axis;
        this.handler = handler;
    }

    ResizeRectHandle(final DraggableWindow frame, final DraggableFrame.ResizeRect.Axis axis) {
        this.frame = frame;
        this.axis = axis;
        this.handler = new IdentityPointMapper(this);
    }
}
