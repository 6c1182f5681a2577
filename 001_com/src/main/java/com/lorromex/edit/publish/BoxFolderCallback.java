/*
 * Folder loader that the remote folder panel uses for the Box publisher. Child listings are
 * fetched on a new background thread through BoxFolderFetchTask. A chosen folder is reported to
 * the change listener, and then the panel is hidden.
 */
package com.lorromex.edit.publish;

import com.lorromex.RemoteFolder;
import com.lorromex.common.ThreadUtils;
import com.lorromex.edit.display.ValueChangeListener;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.gui.FolderListCallback;
import com.lorromex.editor.gui.FolderLoader;

class BoxFolderCallback implements FolderLoader {
  final ValueChangeListener callback;
  final BoxFolderSource source;

  BoxFolderCallback(BoxFolderSource boxFolderSource, ValueChangeListener changeListener) {
    this.source = boxFolderSource;
    this.callback = changeListener;
  }

  @Override
  public void loadChildren(RemoteFolder folder, FolderListCallback listener) {
    // The listing runs on its own named thread, so the listener receives its result on that
    // thread, not the caller's.
    ThreadUtils.startThread("BoxFolderGetterThread", new BoxFolderFetchTask(this, listener, folder));
  }

  @Override
  public void selectFolder(RemoteFolder chosen) {
    // A null choice skips the listener but still hides the panel.
    if (chosen != null) {
      callback.onChanged(chosen);
    }
    Alerts.hidePanel();
  }

}
