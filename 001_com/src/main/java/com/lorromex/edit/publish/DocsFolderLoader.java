/*
 * Background task that lists the subfolders of one Drive folder for the folder picker, using the
 * account resolved from the owning GoogleDrive publisher.
 */
package com.lorromex.edit.publish;

import com.lorromex.GoogleDocs;
import com.lorromex.RemoteFolder;
import com.lorromex.editor.gui.FolderListCallback;

import java.util.List;

class DocsFolderLoader implements Runnable {

  final DriveFolderPickerListener picker;

  final FolderListCallback callback;

  final RemoteFolder folder;

  DocsFolderLoader(DriveFolderPickerListener picker, FolderListCallback callback,
      RemoteFolder folder) {
    this.picker = picker;
    this.callback = callback;
    this.folder = folder;
  }

  @Override public void run() {
    try {
      List<RemoteFolder> results = GoogleDocs.listFolders(picker.outer.drive.resolveAccount(),
          folder);
      callback.onFoldersLoaded(results);
    } catch (Exception ex) {
      callback.onFoldersLoaded(null);
    }
  }
}
