/*
 * Callback handed a single value of any type.
 */
package com.lorromex.display;

public interface ValueCallback {
    void accept(Object value);
}
