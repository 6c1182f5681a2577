package com.lorromex.modify.task;

/**
 * Receives the edits of a capture one by one, then whether listing them worked. A listener that
 * only needs the outcome keeps the default, which ignores each edit.
 */
public interface ModListListener {

    default void addMod(String type, long startMS, long selectionStartMS, String extra, long endMS, boolean persistent) {
    }

    void listed(boolean success);
}
