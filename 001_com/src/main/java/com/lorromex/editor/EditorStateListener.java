/*
 * Responds to every editor display state change by calling EditorFrameManager.nudgeWidth; the
 * state is cast but not otherwise read.
 */
package com.lorromex.editor;

final class EditorStateListener implements EditorDisplayListener {

   EditorStateListener() {
   }

   public void onStateChanged(EditorDisplayProperties.State state) {
      EditorFrameManager.nudgeWidth();
   }

   @Override
   public void accept(Object o) {
      onStateChanged((EditorDisplayProperties.State)o);
   }
}
