/*
 * Background task that lists the subfolders of one Dropbox folder through DropboxOAuthManager. The
 * account comes from the publisher behind the DropboxFolderCallback's selector.
 */
package com.lorromex.edit.publish;

import com.lorromex.RemoteFolder;
import com.lorromex.editor.gui.FolderListCallback;
import com.lorromex.oauth.DropboxOAuthManager;

import java.util.List;

class DriveFolderLoader implements Runnable {

  final DropboxFolderCallback parent;

  final FolderListCallback callback;

  final RemoteFolder folder;

  DriveFolderLoader(DropboxFolderCallback parent, FolderListCallback callback,
      RemoteFolder folder) {
    this.parent = parent;
    this.callback = callback;
    this.folder = folder;
  }

  @Override public void run() {
    try {
      List<RemoteFolder> results = DropboxOAuthManager.getInstance()
          .listFolders(parent.selector.publisher.resolveAccount(), folder);
      callback.onFoldersLoaded(results);
    } catch (Exception ex) {
      callback.onFoldersLoaded(null);
    }
  }
}
