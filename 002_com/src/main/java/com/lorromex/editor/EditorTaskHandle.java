package com.lorromex.editor;

/**
 * A runnable editor task that reports its title, messages and final outcome.
 */
public interface EditorTaskHandle extends Runnable {
    public String getTitle();
    public String getMessage2();
    public String getDetail();
    public boolean isFinished();
    public EditorTask.DoneState getDoneState();
    public void stop ();
    public void reset ();
    public void onEvent(String s, String ... args);
}
