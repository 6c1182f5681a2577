/*
 * Close watcher whose permission to close is whatever cleanUp returns, so the cleanup runs every
 * time close is checked.
 */
package com.lorromex.editor;

public
interface CleanupCheck extends CloseWatcher {

    boolean cleanUp();

    default boolean allowsClose() {
        return cleanUp();
    }
}
