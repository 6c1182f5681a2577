/*
 * Callback that receives a confirmed flag and a string result.
 */
package com.lorromex.editor.gui;

public interface ResultCallback {
    void onResult(boolean confirmed, String result);
}
