/*
 * A single-method callback that takes one int value.
 */
package com.lorromex;

public interface IntCallback {
    void accept(int t);
}
