package com.lorromex;

/**
 * Log output handed to publish components through the application.
 */
public interface CustomPublish$Logger {
	void info(String msg);

	void error(String msg, Throwable cause);
}
