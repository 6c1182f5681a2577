/*
 * Connects the Drive folder picker panel to the option list. Each request for child folders starts
 * a new thread running a DocsFolderLoader, and picking a folder notifies the listener and closes
 * the panel.
 */
package com.lorromex.edit.publish;

import com.lorromex.RemoteFolder;
import com.lorromex.common.ThreadUtils;
import com.lorromex.edit.display.ValueChangeListener;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.gui.FolderListCallback;
import com.lorromex.editor.gui.FolderLoader;

class DriveFolderPickerListener implements FolderLoader {

  final DriveFolderBrowser outer;

  final ValueChangeListener listener;

  DriveFolderPickerListener(DriveFolderBrowser outer, ValueChangeListener listener) {
    this.outer = outer;
    this.listener = listener;
  }

  @Override public void loadChildren(RemoteFolder folder, FolderListCallback callback) {
    ThreadUtils.startThread("GoogleDriveFolderGetterThread",
        new DocsFolderLoader(this, callback, folder));
  }

  @Override public void selectFolder(RemoteFolder folder) {
    // A null folder closes the panel without notifying the listener.
    if (folder != null) {
      listener.onChanged(folder);
    }
    Alerts.hidePanel();
  }
}
