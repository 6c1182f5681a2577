package com.lorromex.common;

/** Receives a submitted form entry: the form's action and its data. */
public interface EntryListener
{
	void routeEvent(String key, String value);
}
