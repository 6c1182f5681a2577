/*
 * Decides whether the application may close: each registered CleanupCheck is asked in order, and
 * the first that refuses stops the close. close(true) skips the checks. Either way the close
 * itself is done by the handler given to setCloseHandler, so that handler must be set before any
 * close is requested.
 */
package com.lorromex.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lorromex.common.Logger;

public class CloseManager {

    private static DoneCallback closeHandler;

    public static void setCloseHandler(DoneCallback handler) {
        closeHandler = handler;
    }

    /**
     * Copy-on-write, so adding or removing a watcher during canClose does not disturb the loop.
     */
    private static List watchers = new CopyOnWriteArrayList();
    public static void addWatcher(CleanupCheck watcher) {
        if (watcher == null)
            return;
        watchers.add(watcher);
    }

    public static void removeWatcher(CleanupCheck watcher) {
        if (watcher == null)
            return;
        watchers.remove(watcher);
    }

    public static void closeIfAllowed() {
        close(false);
    }

    // Only skip the cleanup checks if force is true.
    public static void close(boolean force) {
        if (force || canClose())
            closeHandler.onDone();
    }

    public static boolean canClose() {
        if (!watchers.isEmpty())
            Logger.info((Object) ("Checking " + watchers.size() + " close watchers."));
        for (CleanupCheck closer : (List<CleanupCheck>) watchers) {
            // Watchers after the refusing one are not asked.
            if (!closer.cleanUp()) {
                Logger.info((Object) "Close watcher says not to close.");
                return false;
            }
        }
        return true;
    }


}
