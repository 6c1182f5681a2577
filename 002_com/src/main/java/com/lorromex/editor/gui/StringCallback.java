/*
 * Declares a one-method callback that receives a single string.
 */
package com.lorromex.editor.gui;

public interface StringCallback {
    public void accept(String arg);
}
