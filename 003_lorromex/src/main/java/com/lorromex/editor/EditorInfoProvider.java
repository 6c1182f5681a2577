/*
 * Exposes EditorManager's current location and tmp-dir id as an EditorSession, reading both fresh
 * on each call.
 */
package com.lorromex.editor;

import com.lorromex.common.TmpDir;

class EditorInfoProvider implements EditorSession {
  public TmpDir getStore() {
    return EditorManager.currentLocation();
  }

  public String getId() {
    return EditorManager.getCurrentTmpDir();
  }
}
