/*
 * Callback interface for capture progress messages and a finish notice.
 */
package com.lorromex.capture;

public interface CaptureListener {

	void onMessage(String message);

	void onFinish();
}
