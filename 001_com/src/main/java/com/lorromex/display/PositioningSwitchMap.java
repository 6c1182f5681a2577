/*
 * Static table from each Positioning constant's ordinal to a small int; constants missing at run
 * time are skipped, and unmapped ordinals stay 0.
 */
package com.lorromex.display;

class PositioningSwitchMap {
    static final int[] map = new int[Positioning.values().length];

    static {
        try {
            map[Positioning.bottom.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[Positioning.top.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[Positioning.right.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[Positioning.left.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
