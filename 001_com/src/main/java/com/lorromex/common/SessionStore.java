package com.lorromex.common;

/**
 * Persists the session in the "propage" store. A well-formed session has three dash-separated
 * pieces, with the type in the middle.
 */
public class SessionStore {
	StateStore preferences = StateStore.open("propage");

	public boolean hasSession() {
		return preferences.contains("session");
	}

	public String getSession() {
		String session = (String)preferences.get("session", "");
		return session.trim();
	}

	public void setSession(String session) {
		preferences.put("session", session.trim());
		preferences.save(true);
	}

	public boolean isSessionOfType(String type) {
		String[] pieces = getSession().split("-");
		return pieces.length == 3 && pieces[1].equals(type);
	}

	/**
	 * Your session needs to exist for this to work.
	 */
	public String getSessionType() {
		// Throws ArrayIndexOutOfBoundsException if the stored session contains no dash.
		return getSession().split("-")[1];
	}

	/**
	 * If a session object matches this store's type.
	 */
	public boolean matchesSessionType(String otherSession) {
		String[] pieces = otherSession.split("-");
		return pieces.length == 3 && isSessionOfType(pieces[1]);
	}
}
