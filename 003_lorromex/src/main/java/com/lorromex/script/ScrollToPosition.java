package com.lorromex.script;

/**
 * Restores the sections list's scroll position after the list was rebuilt.
 */
class ScrollToPosition implements Runnable
{
   final ScriptEditor editor;
   final int y;

   ScrollToPosition(final ScriptEditor editor, final int y) {
      this.editor = editor;
      this.y = y;
   }

   public void run() {
      this.editor.m_scrollPane.getVerticalScrollBar().setValue(this.y);
   }
}
