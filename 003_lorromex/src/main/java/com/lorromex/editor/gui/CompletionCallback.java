/*
 * Callback with a single no-argument method, called when an operation completes.
 */
package com.lorromex.editor.gui;

public interface CompletionCallback {
    void onComplete();
}
