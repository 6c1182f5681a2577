/*
 * Menu-bar listener for one task's menu. Opening sets MENU_TITLE and ERROR replacements from the
 * task's status, and selecting an item hands the action to TaskMenuActionRunner on the event
 * thread, together with this entry and the control.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.edit.display.ScrollableButtonPanel;

import java.awt.EventQueue;

import javax.swing.JPanel;

final class TaskMenuEntry
  extends DefaultMenuBarListener
{
  final Editor.TaskStatus taskStatus;
  final EditorDisplayProperties properties;
  final String keyPrefix;
  final ScrollableButtonPanel buttonPanel;
  final JPanel panel;
  
  TaskMenuEntry(Editor.TaskStatus taskStatus, EditorDisplayProperties properties, String keyPrefix, ScrollableButtonPanel buttonPanel, JPanel panel)
  {
    this.taskStatus = taskStatus;
    this.properties = properties;
    this.keyPrefix = keyPrefix;
    this.buttonPanel = buttonPanel;
    this.panel = panel;
  }
  
  @Override
  public boolean canOpen(MenuBarControl control)
  {
    // ERROR stays empty unless the task failed; a failed task with no message leaves ERROR null,
    // and one with a message gets it wrapped in the tasks error HTML.
    String error = "";
    if (this.taskStatus.status == Editor.TaskStatus.Status.failed)
    {
      error = this.taskStatus.task.getErrorMessage();
      if (error != null) {
        error = this.properties.getTextWith(this.keyPrefix + ".display.tasks.error", "html", FormUtils.mapOf(new Object[] { "ERROR", error }));
      }
    }
    control.setEntryReplacements(FormUtils.mapOf(new Object[] { "MENU_TITLE", this.taskStatus.task.getTitle(), "ERROR", error }));
    return true;
  }
  
  @Override
  public boolean canSelectItem(MenuBarControl control, String action)
  {
    // Cursor type 3 is Cursor.WAIT_CURSOR; while it shows, the click is refused and nothing is
    // queued.
    if (control.getCursor().getType() == 3)
    {
      Logger3.info("Ignoring task menu click since it looks like we're waiting for stop.");
      return false;
    }
    // The action is queued before returning, so the runner also receives cancel; only the return
    // value differs for it.
    EventQueue.invokeLater(new TaskMenuActionRunner(this, action, control));
    return !action.equals("cancel");
  }
}
