/*
 * Handles the folder browser's two callbacks. A list request starts a separate named thread. A
 * chosen folder is added to the publish panel's remembered folders and combo box and then selected
 * there. The dialog host is closed after every selection, including a null one.
 */
package com.lorromex.editor.gui;

import com.lorromex.GoogleDocsFolder;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.DialogHost;
import com.lorromex.editor.EditorManager;

import java.io.Serializable;

class GoogleFolderCallback
  implements FolderBrowserCallback
{
  final FolderActionHandler owner;

  GoogleFolderCallback(FolderActionHandler handler)
  {
    this.owner = handler;
  }

  public void onListLoaded(ListCallback callback)
  {
    ThreadUtils.startThread("GoogleFoldersGetter", new SetUserNameTask(this, callback));
  }

  public void onFolderSelected(GoogleDocsFolder folder)
  {
    if (folder != null)
    {
      // A folder already in the list is only selected again; a new one is also saved at once under
      // a settings key ending in the selected account's email, so each account keeps its own
      // folder list.
      if (!this.owner.publishPanel.googleDocsFolders.contains(folder))
      {
        this.owner.publishPanel.googleDocsFolders.add(folder);
        EditorManager.getSettings().put("lastGoogleDocsFolders-" + this.owner.publishPanel.accountChooser.getSelectedEmail(), (Serializable) this.owner.publishPanel.googleDocsFolders);
        EditorManager.getSettings().save(true);
        this.owner.publishPanel.folderCombo.addItem(folder);
      }
      this.owner.publishPanel.folderCombo.setSelectedItem(folder);
    }
    DialogHost.close();
  }
}
