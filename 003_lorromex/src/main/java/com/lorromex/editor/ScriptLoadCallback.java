package com.lorromex.editor;

/**
 * The back step out of the task list: puts back the header, the main display and the expanded
 * state that were showing before the list was opened.
 */
class ScriptLoadCallback implements Action {
    final TasksViewRefresher owner;
    final String headerHtml;
    final Editor.MainDisplay mainDisplay;
    final boolean expanded;

    ScriptLoadCallback(TasksViewRefresher owner, String headerHtml, Editor.MainDisplay mainDisplay, boolean expanded) {
        this.owner = owner;
        this.headerHtml = headerHtml;
        this.mainDisplay = mainDisplay;
        this.expanded = expanded;
    }

    public void perform() {
        if (headerHtml != null) {
            EditorManager.lastHeader = headerHtml;
            EditorManager.display.setHeaderHtml(headerHtml);
        }
        EditorManager.setMainDisplay(mainDisplay);
        EditorManager.editorPanel.setExpanded(expanded);
        EditorManager.editorPanel.getRootPanel().revalidate();
    }
}
