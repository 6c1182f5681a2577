package com.apple.eawt;

/**
 * Stand-in for the Mac platform's answer to a quit request (com.apple.eawt): performing the quit
 * ends the program, cancelling it does nothing.
 */
public class QuitResponse {

	public void performQuit() {
		System.exit(0);
	}

	public void cancelQuit() {
	}
}
