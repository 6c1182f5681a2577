/*
 * Drives a preview body's backup menu: when it opens, which of add, remove and cancel are enabled,
 * what message it shows, and what each choice does to the sync manager and the body's flags.
 * Opening refreshes the sync and access state. If access is not granted and no retry delay is
 * pending, it also starts an asynchronous access check and keeps that check's callback in
 * accessCallback. AccessStateCallback and AccessStateUpdater write the result back into
 * accessState and nextCheckTime. Closing the menu unregisters any pending callback and pushes the
 * body's values to the menu bar.
 */
package com.lorromex.editor.body;

import com.lorromex.cloud.sync.SyncAlerts;
import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.Editor;

import java.awt.Component;

import javax.swing.JComponent;

class BackupMenuItem extends DefaultMenuBarListener {
   final Edit2PreviewBody previewBody;
   /**
    * Snapshot of the recording's sync state, taken each time the menu opens.
    */
   SyncManager.State syncState;
   /**
    * Starts as Unknown, so the first opening triggers a check; items become enabled only once this
    * is Granted.
    */
   SyncManager.AccessState accessState = SyncManager.AccessState.Unknown;
   /**
    * Zero means no retry delay. Any other value is the epoch time in milliseconds before which no
    * new access check starts after an Unknown result.
    */
   long nextCheckTime = 0L;
   /**
    * Callback of the access check in flight, or null. A non-null value tells AccessStateUpdater
    * that the result is still wanted.
    */
   ResultCallback accessCallback;

   BackupMenuItem(Edit2PreviewBody edit2PreviewBody) {
      previewBody = edit2PreviewBody;
   }

   @Override
   public boolean canOpen(MenuBarControl menuBarControl) {
      syncState = Editor.getSyncManager().getState(previewBody.recording);
      accessState = Editor.getSyncManager().getAccessState();
      // Once access is Granted no check runs, and none runs while nextCheckTime lies in the
      // future. With nextCheckTime 0, any non-granted state is checked at once. The callback is
      // stored as well as passed, so onMenuHidden can unregister it.
      if (accessState != SyncManager.AccessState.Granted && System.currentTimeMillis() > nextCheckTime) {
         Editor.getSyncManager().checkAccess(accessCallback = new AccessStateCallback(this, menuBarControl));
      }
      previewBody.backupEnabled = true;
      previewBody.suppressed = false;
      // Returns true every time, so the menu opens whatever the access state.
      return true;
   }

   @Override
   public JComponent getCustomComponent() {
      String messageKey = previewBody.getBackupState();
      // A failed check (nonzero nextCheckTime) takes precedence over Unknown or Denied access,
      // which in turn takes precedence over the body's own backup state key.
      if (nextCheckTime > 0L) {
         messageKey = "failedcheckaccess";
      } else if (accessState == SyncManager.AccessState.Unknown || accessState == SyncManager.AccessState.Denied) {
         messageKey = "checkaccess";
      }
      // The key is built under the body's config prefix, for example
      // backupmenu.message.checkaccess.text, and is filled with the body's backup menu values.
      String formatted = previewBody.properties.getFormattedString(previewBody.configPrefix, "backupmenu." + "message." + messageKey + ".text", previewBody.getBackupMenuValues());
      EditButton textButton = new EditButton(previewBody.properties, previewBody.configPrefix + ".backupmenu.message", FormUtils.messageStyle("MESSAGE_TEXT", formatted));
      return FormUtils.wrapComponents(new Component[]{textButton});
   }

   @Override
   public boolean isItemEnabled(String key) {
      // At most one item is enabled at a time, and none unless access is Granted and wrongAccess
      // is false. The enabled item is add when not synced, cancel while uploading, and remove
      // otherwise.
      if (accessState != SyncManager.AccessState.Granted) {
         return false;
      }
      if (previewBody.wrongAccess) {
         return false;
      }
      if (!previewBody.synced) {
         return key.equals("add");
      }
      if (previewBody.uploading) {
         return key.equals("cancel");
      }
      return key.equals("remove");
   }

   @Override
   public boolean canSelectItem(MenuBarControl control, String command) {
      // add sets synced and uploading, so the menu then offers only cancel. remove and cancel both
      // take the recording out of backup, and cancel also clears uploading.
      if (command.equals("add")) {
         Editor.getSyncManager().addToBackup(previewBody.recording);
         SyncAlerts.showAddingToBackupAlert(previewBody.properties, previewBody.recording);
         previewBody.synced = true;
         previewBody.uploading = true;
      } else if (command.equals("remove")) {
         Editor.getSyncManager().removeFromBackup(previewBody.recording);
         previewBody.synced = false;
      } else if (command.equals("cancel")) {
         Editor.getSyncManager().removeFromBackup(previewBody.recording);
         previewBody.synced = false;
         previewBody.uploading = false;
      }
      // Returns true for every command; an unrecognised command changes nothing.
      return true;
   }

   @Override
   public void onMenuHidden(MenuBarControl control) {
      previewBody.backupEnabled = false;
      // Unregistering and nulling the callback makes a late AccessStateUpdater return before it
      // queues its follow-up task.
      if (accessCallback != null) {
         Editor.getSyncManager().removeCallback(accessCallback);
         accessCallback = null;
      }
      previewBody.suppressed = true;
      control.setButtonMap(previewBody.getBackupMenuValues());
   }
}
