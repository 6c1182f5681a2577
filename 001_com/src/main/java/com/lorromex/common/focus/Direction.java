/*
 * Traversal direction. incr is the signed step: +1 for forward, -1 for backward.
 */
package com.lorromex.common.focus;

public enum Direction {
    FORWARD( 1 ), BACKWARD( -1 );

    public final int incr;

    Direction ( final int i ) {
        incr = i;
    }
}
