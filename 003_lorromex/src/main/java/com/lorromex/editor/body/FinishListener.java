/*
 * Refreshes the edit body's video size each time the watched component becomes visible; becoming
 * hidden does nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.VisibilityListener;

class FinishListener implements VisibilityListener {
  final ResizeActionHandler owner;

  FinishListener(ResizeActionHandler mTLApplet) {
    this.owner = mTLApplet;
  }

  public void onVisibilityChanged(boolean current) {
    if (current) {
      owner.editBody.refreshVideoSize();
    }
  }
}
