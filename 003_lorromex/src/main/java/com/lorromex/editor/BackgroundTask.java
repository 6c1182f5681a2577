package com.lorromex.editor;

/**
 * A task of the editor's background queue as EditorManager lists it: the name it shows, the
 * target line, the progress or error hint in parentheses, and its outcome.
 */
public interface BackgroundTask extends Runnable {
    /** The id of the recording the task works on. */
    String getTitle();

    /** The name the task list shows for the task. */
    String getLocation();

    /** The line that tells what the task does or did, for example where it copied to. */
    String getId();

    /** The progress or error hint; empty when there is none. */
    String getType();

    EditorTask.DoneState getState();

    default EditorTask.DoneState getDoneState() {
        return getState();
    }

    /** Whether the task's result can still be taken back (its undo link is shown). */
    boolean isCancellable();

    /** Called for a task taken off the queue before it ran. */
    void pause();

    /** Takes back what the task did. */
    void cancel();

    /** An event broadcast while the task runs, for example its progress. */
    void notifyEvent(String event, String... params);

    default void onEvent(String event, String... params) {
        notifyEvent(event, params);
    }
}
