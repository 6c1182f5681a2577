package com.lorromex.common;

/** SessionStore under the names this part's callers use. */
public class SystemInfo extends SessionStore
{
	/** The stored session, as pages of the site name it. */
	public String getPropPage() { return getSession(); }

	/** Whether the reply is a session of the stored session's type, to be stored in its place. */
	public boolean isRedirect(String session) { return matchesSessionType(session); }

	public void setUrl(String session) { setSession(session); }

	public String getUrl() { return getSession(); }

	public boolean isDesktopSession(String session) { return matchesSessionType(session); }

	public boolean isEnabled() { return hasSession(); }
}
