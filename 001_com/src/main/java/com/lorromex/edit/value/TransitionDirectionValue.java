/*
 * Lists the direction and size options a transition can offer, from none to the four corners.
 */
package com.lorromex.edit.value;

public enum TransitionDirectionValue {
	none,
    right,
    left,
    up,
    down,
    counter_clockwise,
    clockwise,
    in,
    out,
    horizontal,
    vertical,
    big,
    medium,
    small,
    top_left,
    top_right,
    bottom_left,
    bottom_right
    ;
}
