/*
 * Receives the chosen track value, or null when the selection is cleared.
 */
package com.lorromex.music;

public interface SelectionCallback {
    void accept(Object obj);
}
