/*
 * A viewport that reports a scale of 1.0 and zero for both its other values;
 * OverlayViewport.IDENTITY holds one.
 */
package com.lorromex.edit.overlay;

final class IdentityViewport implements OverlayViewport {

@Override
public float getScale() {
    return 1.0f;
}

@Override
public int getScaleX() {
    return 0;
}

@Override
public int getScaleY() {
    return 0;
}
}
