package com.lorromex.display;

/**
 * A frame that moves along while a resize handle is dragged: the drag delta goes through the
 * transform, and only the axis given is applied.
 */
class MoveTarget {
    DraggableFrame frame;
    DraggableFrame.ResizeRect.Axis axis;
    DragPointTransform pointTransform;

    MoveTarget(DraggableFrame frame, DraggableFrame.ResizeRect.Axis axis, DragPointTransform pointTransform) {
        this.frame = frame;
        this.axis = axis;
        this.pointTransform = pointTransform;
    }
}
