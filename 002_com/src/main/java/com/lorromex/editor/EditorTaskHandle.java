package com.lorromex.editor;

/**
 * A runnable editor task that reports its title, messages and final outcome.
 */
public interface EditorTaskHandle extends BackgroundTask {
    public String getTitle();
    public String getMessage2();
    public String getDetail();
    public boolean isFinished();
    public EditorTask.DoneState getDoneState();
    public void stop ();
    public void reset ();
    public void onEvent(String s, String ... args);

    // The same task as the background task list sees it: the title is the name shown, the
    // message the target line and the detail the hint.
    public default String getLocation() { return getTitle(); }
    public default String getId() { return getMessage2(); }
    public default String getType() { return getDetail(); }
    public default EditorTask.DoneState getState() { return getDoneState(); }
    public default boolean isCancellable() { return isFinished(); }
    public default void pause() { stop(); }
    public default void cancel() { reset(); }
    public default void notifyEvent(String event, String... params) { onEvent(event, params); }
}
