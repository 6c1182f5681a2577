/*
 * Background job that lists a remote folder's children for the Box publisher's resolved account
 * and hands the list to the panel's listener.
 */
package com.lorromex.edit.publish;

import com.lorromex.RemoteFolder;
import com.lorromex.editor.gui.FolderListCallback;
import com.lorromex.oauth.BoxOAuthManager;

class BoxFolderFetchTask implements Runnable {
  final FolderListCallback listener;
  final RemoteFolder folder;
  final BoxFolderCallback parent;

  BoxFolderFetchTask(BoxFolderCallback boxFolderCallback, FolderListCallback listener2,
                     RemoteFolder folder2) {
    this.parent = boxFolderCallback;
    this.listener = listener2;
    this.folder = folder2;
  }

  @Override
  public void run() {
    try {
      listener.onFoldersLoaded(BoxOAuthManager.getInstance().listFolders(parent.source.box.resolveAccount(), folder));
    } catch (Exception e) {
      listener.onFoldersLoaded(null);
    }
  }
}
