package com.lorromex.common;

/**
 * CENTER_CENTER is what StackPane uses for a component with no position set.
 */
public enum StackPane$Position {
    CENTER_CENTER,
    BOTTOM_CENTER,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    CENTER_LEFT,
    CENTER_RIGHT,
    TOP_CENTER,
    TOP_LEFT,
    TOP_RIGHT,
};
