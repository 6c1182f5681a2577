/*
 * Runnable that calls refresh on the object two owner links above the given listener.
 */
package com.lorromex.editor.body;

class DocRefreshTask implements Runnable {
   final EditorStateListener listener;

   DocRefreshTask(EditorStateListener listener) {
      this.listener = listener;
   }

   public void run() {
      this.listener.owner.owner.refresh();
   }
}
