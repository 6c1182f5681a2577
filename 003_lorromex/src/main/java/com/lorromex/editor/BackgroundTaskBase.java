package com.lorromex.editor;

/**
 * State shared by the background tasks: the recording id the task works on, the texts the task
 * list shows and the outcome.
 */
public abstract class BackgroundTaskBase implements BackgroundTask {
    protected final String recordingId;
    /** The name shown for the task. */
    protected String status = "";
    /** What the task does or did. */
    protected String summary = "";
    /** Progress or error hint. */
    protected String hint = "";
    protected EditorTask.DoneState doneState = EditorTask.DoneState.none;

    protected BackgroundTaskBase(String recordingId) {
        this.recordingId = recordingId;
    }

    public String getTitle() {
        return recordingId;
    }

    public String getLocation() {
        return status;
    }

    public String getId() {
        return summary;
    }

    public String getType() {
        return hint;
    }

    public EditorTask.DoneState getState() {
        return doneState;
    }

    /** Most tasks can't be taken back. */
    public boolean isCancellable() {
        return false;
    }

    /** A task removed from the queue before it ran ends as interrupted. */
    public void pause() {
        if (doneState == EditorTask.DoneState.none) {
            doneState = EditorTask.DoneState.interrupted;
        }
    }

    /** Tasks that can't be taken back have nothing to undo. */
    public void cancel() {
    }

    /** Tasks that report no progress ignore events. */
    public void notifyEvent(String event, String... params) {
    }
}
