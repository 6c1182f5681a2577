/*
 * Event-thread half of EventForwarder: hands the event to the task runner's body, then redraws the
 * task status HTML in the editor panel and refreshes the task view.
 */
package com.lorromex.editor;

class TaskCompletionRunner implements Runnable {
    final String text;
    final String[] args;
    final EventForwarder owner;

    TaskCompletionRunner(final EventForwarder eventForwarder, final String text, final String[] args) {
        this.owner = eventForwarder;
        this.text = text;
        this.args = args;
    }

    /**
     * The body handles the event first so the status text drawn next reflects it.
     */
    public void run() {
        this.owner.owner.body.onEvent(this.text, this.args);
        EditorManager.editorPanel.setText(EditorManager.taskStatusHtml(this.owner.owner.task, true));
        EditorManager.editorPanel.getContent().revalidate();
        EditorManager.refreshTaskView(false);
    }
}
