/*
 * Background body of the id check. It runs checkIds and marks the ids as checked only if that did
 * not throw. It then runs the waiting task and clears the manager's thread reference.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.Logger3;

class SomIdChecker implements Runnable {

  final SomAccountManager manager;

  final Runnable callback;

  SomIdChecker(SomAccountManager manager, Runnable callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override public void run() {
    try {
      manager.checkIds();
      SomAccountManager.idsChecked = true;
    } catch (Throwable t) {
      Logger3.error("Failed to check som ids.", t);
    }
    callback.run();
    manager.checkThread = null;
  }
}
