/*
 * Shows the tasks display for the editor, then refreshes the editor body.
 */
package com.lorromex.editor;

final class EditorPanelOpenTask implements Runnable {
   @Override
   public void run() {
      TasksDisplay.showTasksDisplay(Editor.displayProperties, "editor");
      Editor.refreshBody();
   }
}
