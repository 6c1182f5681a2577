/*
 * Holds one mouse sample: short coordinates, a button action, a cursor, an items list, a size and
 * scaling flags. Negative coordinates mark a sample as invalid. The copy constructor and scaleBy
 * make new samples that share the items list and size objects with the original.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

public class MouseState {
    /**
     * -1 is the invalid marker, so a sample built with the no-argument or list constructor reports
     * isInvalid until coordinates are set.
     */
    public short xCoord = -1;
    public short yCoord = -1;
    public CapturedMouse.ButtonAction buttonAction =
            CapturedMouse.ButtonAction.noAction;
    public MouseCursor cursor;
    public List items;
    public Dimension size;
    public boolean isScaled;
    public float scaleFactor;
    public boolean dirty;

    public MouseState() {
    }

    public MouseState(List items) {
        this.items = items;
    }

    public MouseState(int x, int y) {
        // The int-to-short cast wraps. For example, 40000 becomes -25536, which isInvalid then
        // treats as invalid, and 70000 becomes 4464.
        this.xCoord = (short) x;
        this.yCoord = (short) y;
    }

    public MouseState(short x, short y) {
        this.xCoord = x;
        this.yCoord = y;
    }

    public MouseState(short x, short y, CapturedMouse.ButtonAction buttonAction) {
        this.xCoord = x;
        this.yCoord = y;
        this.buttonAction = buttonAction;
    }

    public MouseState(short x, short y, CapturedMouse.ButtonAction buttonAction, MouseCursor cursor) {
        this.xCoord = x;
        this.yCoord = y;
        this.buttonAction = buttonAction;
        this.cursor = cursor;
    }

    public MouseState(short x, short y, CapturedMouse.ButtonAction buttonAction, MouseCursor cursor, List items) {
        this.xCoord = x;
        this.yCoord = y;
        this.buttonAction = buttonAction;
        this.cursor = cursor;
        this.items = items;
    }

    public MouseState(short x, short y, CapturedMouse.ButtonAction buttonAction, MouseCursor cursor, List items, Dimension size) {
        this.xCoord = x;
        this.yCoord = y;
        this.buttonAction = buttonAction;
        this.cursor = cursor;
        this.items = items;
        this.size = size;
    }

    public MouseState(MouseState state) {
        // The new state points to the same items list and size object as the original, since only
        // the references are copied. isScaled is not copied and stays false.
        this(state.xCoord, state.yCoord, state.buttonAction, state.cursor, state.items, state.size);
        this.scaleFactor = state.scaleFactor;
        this.dirty = state.dirty;
    }

    public boolean isInvalid() {
        // Zero is a valid coordinate, and a sample is invalid only if either coordinate is
        // negative.
        return xCoord < 0 || yCoord < 0;
    }

    public Point toPoint() {
        return new Point(xCoord, yCoord);
    }

    public MouseState scaleBy(float scaleFactor) {
        // An invalid sample is returned as the same object, unscaled, so negative markers are
        // never multiplied.
        if (isInvalid()) {
            return this;
        }

        // The products are truncated toward zero by the short cast. For example, (100, 50) scaled
        // by 1.5 gives (150, 75), and (7, 3) scaled by 0.3 gives (2, 0).
        final MouseState mouseState =
                new MouseState((short) (xCoord * scaleFactor),
                               (short) (yCoord * scaleFactor),
                               buttonAction,
                               cursor,
                               items,
                               size);
        mouseState.isScaled = true;
        // The result is marked as scaled. Its scaleFactor and dirty flag are taken from this
        // state, not from the argument.
        mouseState.scaleFactor = this.scaleFactor;
        mouseState.dirty = this.dirty;

        return mouseState;
    }
}
