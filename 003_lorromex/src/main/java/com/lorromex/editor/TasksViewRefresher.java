/*
 * Shows the task list, only refreshing it in place when it is already displayed. Otherwise it
 * pushes the current header, display and expanded state onto the back stack and sets a "tasks" or
 * "tasksdone" header. It then builds a new HtmlView of the task list and puts it in the tasks
 * pane. Finally it switches the main display, collapses the panel and scrolls to the top.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.HtmlView;

import java.awt.BorderLayout;

class TasksViewRefresher implements Runnable {
  final Runnable afterRefresh;

  TasksViewRefresher(Runnable afterRefresh) {
    this.afterRefresh = afterRefresh;
  }

  public void run() {
    // If the task list is already showing, hand off to EditorManager.refreshTaskView(false) instead of
    // rebuilding it.
    if (EditorManager.isTasksDisplay()) {
      EditorManager.refreshTaskView(false);
      return;
    }
    String allhtml = EditorManager.lastHeader;
    Editor.MainDisplay olddisplay = EditorManager.mainDisplay;
    boolean expanded = EditorManager.editorPanel.isExpanded();
    // These values are read before the header and display change below, so what gets pushed is
    // what was showing before this ran.
    EditorManager.pushBackStack(new ScriptLoadCallback(this, allhtml,
        olddisplay, expanded));
    if (EditorManager.allTasksFinished()) {
      EditorManager.setHeader("tasksdone");
    } else {
      EditorManager.setHeader("tasks");
    }
    EditorManager.taskStatusView = new HtmlView(EditorManager.buildTaskListHtml());
    EditorManager.taskStatusView.loadAsync();
    EditorManager.editorPanel.getTasksPane().removeAll();
    EditorManager.editorPanel.getTasksPane().setLayout(new BorderLayout(0, 0));
    EditorManager.editorPanel.getTasksPane().add(EditorManager.taskStatusView.getPanel(), "Center");
    EditorManager.setMainDisplay(Editor.MainDisplay.tasks);
    EditorManager.editorPanel.setExpanded(false);
    EditorManager.editorPanel.getRootPanel().revalidate();
    EditorManager.taskStatusView.setScrollPosition(0);
  }
}
