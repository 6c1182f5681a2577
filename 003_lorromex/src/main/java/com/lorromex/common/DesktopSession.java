package com.lorromex.common;

/**
 * The desktop session this install was registered with, kept in the "desktop" store: its id,
 * when it was last confirmed with the site, and whether a confirmation is still owed.
 */
public class DesktopSession
{
	private final StateStore store = StateStore.open("desktop");

	/** The session id, or "" when none was stored. */
	public String getSessionId()
	{
		return ((String) store.get("sessionId", "")).trim();
	}

	public String getLocation()
	{
		return getSessionId();
	}

	/** A confirmed id; its check time is now and no check is owed. */
	public void setSessionId(String id)
	{
		store.put("sessionId", id.trim());
		store.put("lastCheckTime", System.currentTimeMillis());
		store.put("checkPending", false);
	}

	public boolean isCheckPending()
	{
		return (Boolean) store.get("checkPending", false);
	}

	public long getLastCheckTime()
	{
		return (Long) store.get("lastCheckTime", 0L);
	}

	/** The site could not confirm the session: the next start checks before going on. */
	public void register()
	{
		store.put("checkPending", true);
	}

	/** Keeps the state for the next start. */
	public void start()
	{
		save();
	}

	public void save()
	{
		store.save();
	}
}
