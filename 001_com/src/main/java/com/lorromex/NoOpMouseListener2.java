/*
 * Mouse listener whose five callbacks all do nothing, so it can be passed wherever a MouseListener
 * is required.
 */
package com.lorromex;

import java.awt.Point;

public class NoOpMouseListener2 implements MouseListener {
    @Override
    public void onIdle() {}

    @Override
    public void onButtonDown(Point point, Button button) {}

    @Override
    public void onButtonUp(Point point, Button button) {}

    @Override
    public void onMove(Point point) {}

    @Override
    public void setCursor(MouseCursor cursor) {}
}
