package com.lorromex.editor;

/**
 * Receives one boolean, such as whether the editor's UI is blocked by an alert.
 */
public interface BooleanCallback {
    public void accept(boolean value);
}
