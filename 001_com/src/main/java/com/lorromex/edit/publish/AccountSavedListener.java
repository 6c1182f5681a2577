/*
 * Declares one callback with no arguments, onComplete, for code that must be told when a piece of
 * work has finished.
 */
package com.lorromex.edit.publish;

public interface AccountSavedListener {
    void onComplete();
}
