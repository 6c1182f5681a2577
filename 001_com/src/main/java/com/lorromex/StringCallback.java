/*
 * A single-method callback that takes one String value.
 */
package com.lorromex;

public interface StringCallback {
    void accept(String t);
}
