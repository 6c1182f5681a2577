package com.lorromex.common;

import java.util.ArrayList;
import java.util.List;

/** Sends events to Analytics and keeps their names, to be sent along with an upload. */
public class EventTracker
{
	private static final List<String> events = new ArrayList<String>();

	public static synchronized void track(String name)
	{
		events.add(name);
		Analytics.track(name);
	}

	/** The names tracked so far, oldest first. */
	public static synchronized List<String> getTrackedEvents()
	{
		return new ArrayList<String>(events);
	}
}
