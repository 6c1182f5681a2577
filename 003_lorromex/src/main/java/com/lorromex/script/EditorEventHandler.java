/*
 * Handles the editor's "addsection" and "redoaudio" actions by changing the shared section model
 * and rebuilding the section views; other action names do nothing.
 */
package com.lorromex.script;

import com.lorromex.common.ControlListener;

import javax.swing.JOptionPane;

class EditorEventHandler extends ControlListener
{
   final ScriptEditor editor;

   EditorEventHandler(final ScriptEditor editor) {
      super();
      this.editor = editor;
   }

   @Override
   public void onAction(final String anObject, final String s) {
      // A new empty section goes at the end of the model, and refreshSections rebuilds the views
      // so it appears.
      if (anObject.equals("addsection")) {
         this.editor.m_demoSections.add("");
         this.editor.refreshSections();
      }
      else if (anObject.equals("redoaudio")) {
         // Anything but Yes (0) keeps everything. Otherwise all audio and the chosen mic are cleared.
         if (JOptionPane.showConfirmDialog(this.editor, "Are you sure you want to redo all audio for this script?", "Redo All Audio?", JOptionPane.YES_NO_OPTION) != 0) {
            return;
         }
         // Audio is cleared and the mic reset first, and the model is refreshed before the views
         // are rebuilt from it.
         this.editor.m_demoSections.clearAudio();
         this.editor.m_demoSections.setMic(null);
         this.editor.m_demoSections.refresh();
         this.editor.refreshSections();
      }
   }
}
