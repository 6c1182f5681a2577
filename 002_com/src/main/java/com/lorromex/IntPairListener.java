/*
 * Callback receiving a pair of int values, x and y.
 */
package com.lorromex;

public interface IntPairListener {
    public void accept(int x, int y);
}
