/*
 * Carries session details for a stats report. Both constructors fill the same defaults, with the
 * text "null" marking an unset label or tag list and -1 an unset time or duration. Tags build a
 * comma-separated list, and postEvent hands the object to StatsReporter either on a new thread or
 * on the current one.
 */
package com.lorromex;

import com.lorromex.common.PropertyStore;
import com.lorromex.common.ThreadUtils;

import java.awt.Dimension;

public class SessionInfo
{

	public SessionInfo(String filePath)
	{
		hidden = false;
		label = "null";
		duration = -1L;
		size = new Dimension(0, 0);
		startTime = -1L;
		endTime = -1L;
		stopTime = -1L;
		tags = "null";
		path = filePath;
	}

	public SessionInfo(String captureName, String filePath)
	{
		hidden = false;
		label = "null";
		duration = -1L;
		size = new Dimension(0, 0);
		startTime = -1L;
		endTime = -1L;
		stopTime = -1L;
		tags = "null";
		name = captureName;
		path = filePath;
	}

	/**
	 * Returns the id stored under "ui" in the "ps" property store; on first call it creates an id
	 * from the millisecond time plus a random number and saves it.
	 */
	public static String getOrCreateUiId()
	{
		PropertyStore ps = PropertyStore.load("ps");
		String tok = (String)ps.get("ui");
		if(tok == null)
		{
			tok = System.currentTimeMillis() + "-" + (int)(Math.random() * 100000D);
			ps.set("ui", tok);
			ps.save();
		}
		return tok;
	}

	public void setHidden(boolean newHidden)
	{
		hidden = newHidden;
	}

	public void setLabel(String newLabel)
	{
		if(newLabel != null)
		{
			label = newLabel;
		}
	}

	public void setDuration(long newDuration)
	{
		duration = newDuration;
	}

	public void setSize(Dimension newSize)
	{
		size = newSize;
	}

	public void setStartTime(long newStartTime)
	{
		startTime = newStartTime;
	}

	public void setEndTime(long newEndTime)
	{
		endTime = newEndTime;
	}

	public void setStopTime(long newStopTime)
	{
		stopTime = newStopTime;
	}

	public void addTag(String tag)
	{
		// Replacing the placeholder before appending keeps it out of the list, so adding a then b
		// gives "a,b".
		if(tags.equalsIgnoreCase("null"))
		{
			tags = "";
		}
		if(tags.length() > 0)
		{
			tags += ",";
		}
		tags += tag;
	}

	public void postAsync()
	{
		postEvent(true);
	}

	public void postEvent(boolean async)
	{
		Runnable r = new StatsReporter(this);
		if(async)
		{
			ThreadUtils.start("PostThread", r);
		} else
		{
			r.run();
		}
	}

	String name;
	String path;
	boolean hidden;
	String label;
	long duration;
	Dimension size;
	long startTime;
	long endTime;
	long stopTime;
	String tags;
}
