/*
 * Receives the result of a sync access check for the backup menu and hands it to the AWT event
 * thread. onResult casts the untyped result to an AccessState. onAccessState then queues an
 * AccessStateUpdater that carries the state together with this callback's menu item and menu bar
 * control.
 */
package com.lorromex.editor.body;

import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.ResultCallback;
import com.lorromex.edit.display.MenuBarControl;

import java.awt.EventQueue;

class AccessStateCallback implements ResultCallback {
   final MenuBarControl control;
   final BackupMenuItem menuItem;

   AccessStateCallback(BackupMenuItem backupMenuItem, MenuBarControl menuBarControl) {
      menuItem = backupMenuItem;
      control = menuBarControl;
   }

   public void onAccessState(SyncManager.AccessState accessState) {
      // The update runs later on the AWT event dispatch thread, not on the thread that delivered
      // the result.
      EventQueue.invokeLater(new AccessStateUpdater(this, accessState));
   }

   @Override
   public void onResult(Object result) {
      // A result that is not an AccessState makes this cast throw ClassCastException.
      onAccessState((SyncManager.AccessState) result);
   }
}
