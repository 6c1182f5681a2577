/*
 * Declares an active-state query, a start that takes a session string, and a stop.
 */
package com.lorromex.common;

public interface SessionState {
	boolean isActive();

	void start(String session);

	void stop();
}
