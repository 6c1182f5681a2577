package com.lorromex.common;

/** SessionStore under the names this part's callers use. */
public class ProPage extends SessionStore
{
	/** The stored session, as pages of the site name it. */
	public String getPageId() { return getSession(); }

	/** Whether the reply is a session of the stored session's type, to be stored in its place. */
	public boolean isPageResponse(String session) { return matchesSessionType(session); }

	public void load(String session) { setSession(session); }
}
