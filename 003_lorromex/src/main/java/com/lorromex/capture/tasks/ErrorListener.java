/*
 * Callback pair for a failure carrying a message and code, and for completion.
 */
package com.lorromex.capture.tasks;

public interface ErrorListener
{
	void onError(String message, int code);

	void onFinished();
}
