package com.lorromex.common;

import java.awt.AWTEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** Keeps the last events posted, each with the stack of the thread that posted it. */
public class EventTracer
{
	private final int size;
	private final Deque<String> records = new ArrayDeque<String>();

	public EventTracer(int size)
	{
		this.size = size;
	}

	public synchronized void record(AWTEvent event, String stack)
	{
		if (records.size() == size)
			records.removeFirst();
		records.addLast(System.currentTimeMillis() + " " + event + "\n" + stack);
	}

	/** The records, oldest first. */
	public synchronized List<String> getRecords()
	{
		return new ArrayList<String>(records);
	}
}
