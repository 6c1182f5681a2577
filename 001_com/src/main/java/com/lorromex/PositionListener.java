/*
 * Callback told of a new x, y position.
 */
package com.lorromex;

public interface PositionListener {
    void onPositionChanged(int x, int y);
}
