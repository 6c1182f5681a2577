/*
 * Runnable that rebuilds the script editor's section views through the editor held by a
 * ScriptSectionActions; recordSection hands it to the recorder.
 */
package com.lorromex.script;

class RefreshEditorTask implements Runnable
{
   final ScriptSectionActions callbacks;

   RefreshEditorTask(final ScriptSectionActions callbacks) {
      this.callbacks = callbacks;
   }

   public void run() {
      this.callbacks.editor.refreshSections();
   }
}
