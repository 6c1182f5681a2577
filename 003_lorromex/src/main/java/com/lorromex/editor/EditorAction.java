/*
 * A single editor action, run through execute with no arguments or result.
 */
package com.lorromex.editor;

public interface EditorAction {
    void execute();
}
