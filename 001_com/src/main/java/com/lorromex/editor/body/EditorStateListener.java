/*
 * Publish listener that schedules a DocRefreshTask on the AWT event thread when the reported
 * result is inactive. Active results do nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.PublishListener;

import java.awt.EventQueue;

class EditorStateListener implements PublishListener {
   final DocSaveListener owner;

   EditorStateListener(DocSaveListener owner) {
      this.owner = owner;
   }

   public void onResult(boolean active) {
      if (!active) {
         EventQueue.invokeLater(new DocRefreshTask(this));
      }

   }
}
