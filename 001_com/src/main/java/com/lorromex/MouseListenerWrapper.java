/*
 * Passes every mouse callback to a delegate unchanged. On a move, it first records the time and
 * the position in MouseHelper.
 */
package com.lorromex;

import java.awt.Point;

final class MouseListenerWrapper implements MouseListener {
    final MouseListener delegate;

    MouseListenerWrapper(MouseListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onIdle() {
        delegate.onIdle();
    }

    @Override
    public void onButtonDown(Point pos, Button button) {
        delegate.onButtonDown(pos, button);
    }

    @Override
    public void onButtonUp(Point pos, Button button) {
        delegate.onButtonUp(pos, button);
    }

    @Override
    public void onMove(Point pos) {
        // Storing the time and point here lets MouseHelper.getPosition return this point for the
        // next five seconds without polling the native side.
        MouseHelper.lastEventTime = System.currentTimeMillis();
        MouseHelper.cachedPosition = pos;
        delegate.onMove(pos);
    }

    @Override
    public void setCursor(MouseCursor cursor) {
        delegate.setCursor(cursor);
    }
}
