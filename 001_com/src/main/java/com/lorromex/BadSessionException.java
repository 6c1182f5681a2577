package com.lorromex;

/**
 * The site refused the session the request was made with (logged out or expired).
 */
public class BadSessionException extends RuntimeException {
	public BadSessionException() {
		super("Bad session");
	}

	public BadSessionException(String message) {
		super(message);
	}
}
