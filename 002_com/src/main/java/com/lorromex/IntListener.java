/*
 * Callback receiving a single int value.
 */
package com.lorromex;

public interface IntListener {
    public void accept(int x);
}
