/*
 * Applies an access-check result to the backup menu item on the event thread. A known state is
 * stored and clears the retry delay, while Unknown keeps the old state and delays the next check
 * by five seconds. If backup is still enabled and this request is still pending, it clears the
 * pending callback and queues a SyncAccessCheckTask.
 */
package com.lorromex.editor.body;

import com.lorromex.cloud.sync.SyncManager;

import java.awt.EventQueue;

class AccessStateUpdater implements Runnable {
   final SyncManager.AccessState state;
   final AccessStateCallback callback;

   AccessStateUpdater(AccessStateCallback accessStateCallback, SyncManager.AccessState accessState) {
      callback = accessStateCallback;
      state = accessState;
   }

   @Override
   public void run() {
      if (state != SyncManager.AccessState.Unknown) {
         callback.menuItem.accessState = state;
         callback.menuItem.nextCheckTime = 0L;
      } else {
         // With Unknown, nextCheckTime becomes now + 5000 ms. canOpen starts no new check before
         // then, and getCustomComponent shows the failedcheckaccess message while the value is
         // nonzero.
         callback.menuItem.nextCheckTime = System.currentTimeMillis() + 5000L;
      }
      if (!callback.menuItem.previewBody.backupEnabled) {
         return;
      }
      // onMenuHidden sets accessCallback to null, so a result that arrives after the menu has
      // closed stops here.
      if (callback.menuItem.accessCallback == null) {
         return;
      }
      // Clearing it marks the request as handled, so a later result for the same request stops at
      // the check above.
      callback.menuItem.accessCallback = null;
      EventQueue.invokeLater(new SyncAccessCheckTask(this));
   }
}
