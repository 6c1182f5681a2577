package com.lorromex.editor;

/**
 * Runnable editor task. notifyEvent receives broadcast keys with their string params.
 */
public interface EditorTask extends Runnable {
	public String getTitle();
	public String getLocation();
	public String getId();
	public String getType();
	public boolean isCancellable();
	public EditorTask$DoneState getState();
	public void pause();
	public void cancel();
	
	public void notifyEvent(String key, String... params);
}
