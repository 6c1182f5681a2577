/*
 * Represents an arrow drawn over a parent overlay. Its LineRenderer reports the arrow's size and
 * position, and its two endpoints are stored as values in the parent's coordinate space. Reads
 * pass the stored endpoints through the parent's restorePoint, and writes pass them through
 * adjustPoint, so callers always work in the parent's outer coordinates. Moving the overlay shifts
 * both endpoints by the same offset, which keeps the arrow's length and direction.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.dim.LineRenderer;
import com.lorromex.edit.overlay.editors.ArrowEditor;
import com.lorromex.edit.value.type.ArrowValueType;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

public class ArrowOverlay extends ParentRelativeOverlay {

    @Override
    public Dimension getSize() {
        LineRenderer handler = (LineRenderer) getHandler();
        return handler.getSize();
    }

    @Override
    public Point getPosition() {
        LineRenderer handler = (LineRenderer) getHandler();
        return handler.getLocation();
    }

    @Override
    public void setPosition(Point point) {
        // The offset is measured from the bounds the renderer reports, not from either endpoint.
        // Moving from (10,10) to (25,5) gives xTrans 15 and yTrans -5, and both ends get that
        // shift.
        Point old_pos = getPosition();

        int xTrans = point.x-old_pos.x;
        int yTrans = point.y-old_pos.y;

        Point start = getArrowStart();
        Point end = getArrowEnd();

        start.translate(xTrans, yTrans);
        end.translate(xTrans, yTrans);

        // Each shifted endpoint is written back through adjustPoint, so it is stored in parent
        // space again.
        setArrowStart(start);
        setArrowEnd(end);
    }

    public Point getArrowStart() {
        return getParent().restorePoint((Point) getValue(ArrowValueType.arrow_start));
    }

    public void setArrowStart(Point point) {
        setValue(ArrowValueType.arrow_start, getParent().adjustPoint(point));
    }

    public Point getArrowEnd() {
        return getParent().restorePoint((Point) getValue(ArrowValueType.arrow_end));
    }

    public void setArrowEnd(Point point) {
        setValue(ArrowValueType.arrow_end, getParent().adjustPoint(point));
    }

    public int getThickness() {
        return (int) getValue(ArrowValueType.thickness);
    }

    /**
     * Thickness and color are stored as Integer values. The color int is read as packed RGB, so
     * the resulting Color is always opaque.
     */
    public Color getColor() {
        return new Color((Integer) getValue(ArrowValueType.color));
    }

    @Override
    protected OverlayPainter createHandler() {
        return new LineRenderer(this);
    }

    @Override
    protected OverlayInputHandler createRenderer() {
        return new ArrowEditor(this);
    }

    @Override
    public Object getDefaultValue(EditValueType type, int size, int borderWidth, Overlay temp) {
        if (type == ArrowValueType.arrow_start) {
            // Defaults run diagonally across the frame. With size 100 and borderWidth 5 the arrow
            // goes from (9,9) to (95,95).
            return new Point(borderWidth + 4, borderWidth + 4);
        } else if (type == ArrowValueType.arrow_end) {
            return new Point(size - borderWidth, size - borderWidth);
        }
        return super.getDefaultValue(type, size, borderWidth, temp);
    }

}
