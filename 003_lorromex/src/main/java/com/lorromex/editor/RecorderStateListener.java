/*
 * Casts each received value to EditorDisplayProperties.State and calls MainFrame2.runIfEnabled,
 * which takes no state.
 */
package com.lorromex.editor;

class RecorderStateListener implements com.lorromex.display.ValueListener {
  public void onStateChanged(EditorDisplayProperties.State state) {
    MainFrame2.runIfEnabled();
  }

  public void accept(Object state) {
    onStateChanged((EditorDisplayProperties.State) state);
  }
}
