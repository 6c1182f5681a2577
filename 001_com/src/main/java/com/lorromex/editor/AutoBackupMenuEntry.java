/*
 * Runs the auto-backup menu from shared Editor state, not from fields of its own. isItemEnabled
 * decides which items can be picked. getCustomComponent builds the header button, whose text
 * depends on backup state and account access. canSelectItem applies a choice and then pushes the
 * new menu state back into the control, so the header stays in step with the setting.
 */
package com.lorromex.editor;

import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FormUtils;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Logger3;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.MenuBarControl;

import java.awt.Component;

import javax.swing.JComponent;

final class AutoBackupMenuEntry extends HeaderClearTopEntry {
   @Override
   public boolean isItemEnabled(final String item) {
      // While backup is on but the download URL can't be reached, only the "off" item is enabled,
      // so the user can still turn backup off.
      if (Editor.getAutoBackupState() == Editor.AutoBackupState.on && !DownloadUrl.isReachable()) {
         return item.equals(Editor.AutoBackupState.off.name());
      }
      // With access not yet known, every item is disabled.
      if (Editor.getSyncManager().getAccessState() == SyncManager.AccessState.Unknown) {
         return false;
      }
      // Denied access leaves only the upgrade item enabled; the match ignores case, but state
      // names must match exactly.
      if (Editor.getSyncManager().getAccessState() == SyncManager.AccessState.Denied) {
         return item.equalsIgnoreCase("upgrade");
      }
      // Granted access enables every state except the current one and hides upgrade; e.g. with
      // state on, only "off" is enabled.
      return !item.equalsIgnoreCase("upgrade") && !Editor.getAutoBackupState().name().equals(item);
   }

   @Override
   public JComponent getCustomComponent() {
      String state = Editor.getAutoBackupState().name();
      // Access state replaces the backup state in the text key, e.g.
      // "librarytop.autobackup.header.denied.text".
      if (Editor.getSyncManager().getAccessState() == SyncManager.AccessState.Unknown) {
         state = "unknown";
      }
      if (Editor.getSyncManager().getAccessState() == SyncManager.AccessState.Denied) {
         state = "denied";
      }
      final String text = Editor.displayProperties.getFormattedText("editor", "librarytop.autobackup.header." + state + ".text", Editor.getAutoBackupMenuState());
      final EditButton editButton = new EditButton(Editor.displayProperties, "editor.librarytop.autobackup.header", FormUtils.params("TEXT", text));
      return FormUtils.wrapComponents(new Component[] { editButton });
   }

   @Override
   public boolean canSelectItem(final MenuBarControl control, final String item) {
      // Upgrade opens the configured URL and leaves the backup state unchanged.
      if (item.equalsIgnoreCase("upgrade")) {
         LaunchBrowser.openUrl(Editor.displayProperties.getText("editor", "librarytop.autobackup.upgrade.url"));
         return true;
      }
      // valueOf throws IllegalArgumentException for any item that is not an exact AutoBackupState
      // name.
      final Editor.AutoBackupState value = Editor.AutoBackupState.valueOf(item);
      Editor.setAutoBackupState(value);
      // Turning backup off clears the warning flag; any other state starts a backup run at once.
      if (value == Editor.AutoBackupState.off) {
         Logger3.info((Object)("Resetting show auto backup warning for current location: " + Editor.getCurrentLocationPath()));
         Editor.setShowAutoBackupWarning(false);
      }
      else {
         Editor.runAutoBackup();
      }
      control.setTypeForMenu(Editor.getAutoBackupMenuState());
      return true;
   }
}
