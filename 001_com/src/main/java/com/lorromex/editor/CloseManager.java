package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.MemoryStats;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloseManager {
  /**
   * Ask this object if we can close.
   */
  private static List closeWatchers = new CopyOnWriteArrayList();
  private static ExitHandler exitHandler = new SystemExitHandler();

  public static void addCloseWatcher(CloseWatcher watcher) {
    if (watcher == null) {
      return;
    }
    closeWatchers.add(watcher);
  }

  public static void removeCloseWatcher(CloseWatcher watcher) {
    if (watcher == null) {
      return;
    }
    closeWatchers.remove(watcher);
  }

  /**
   * Called when anything in cas wants to close the app.
   */
  public static void requestClose() {
    closeApplication(false);
  }

  /**
   * Called when anything in cas wants to close the app.
   */
  public static void closeApplication(boolean forcing) {
    if (!forcing && !allWatchersAgree()) {
      return;
    }
    MemoryStats.dumpMemoryReport();
    exitHandler.exit();
  }

  /**
   * Loops through all of the close watchers and asks if it's ok to close. returns true if all are
   * ok to close.
   */
  private static boolean allWatchersAgree() {
    if (!closeWatchers.isEmpty()) {
      Logger3.info("Checking " + closeWatchers.size() + " close watchers.");
    }
    // use the list in reverse, most recently added first.
    for (int i = closeWatchers.size() - 1; i >= 0; i--) {
      CloseWatcher watcher = (CloseWatcher) closeWatchers.get(i);
      try {
        if (!watcher.allowsClose()) {
          Logger3.info("Close watcher says not to close!");
          return false;
        }
      } catch (Throwable t) {
        Logger3.error("Failed to check a close watcher so just ignoring it.", t);
        continue;
      }
    }
    return true;
  }

  /**
   * Set the exit handler. Defaults to {@link SystemExitHandler} if never specified.
   */
  public static void setExitHandler(ExitHandler handler) {
    CloseManager.exitHandler = handler;
  }

  public static void addWatcher(CleanupCheck watcher) {
    addCloseWatcher(watcher);
  }

  public static boolean canClose() {
    return allWatchersAgree();
  }

  public static void closeIfAllowed() {
    requestClose();
  }

  /** With force the close watchers are not asked. */
  public static void close(boolean force) {
    closeApplication(force);
  }
}
