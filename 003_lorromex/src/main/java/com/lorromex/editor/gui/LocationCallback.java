package com.lorromex.editor.gui;

/**
 * Receives the location chosen in the locations dialog, or null when none was.
 */
public interface LocationCallback extends TextCallback {
}
