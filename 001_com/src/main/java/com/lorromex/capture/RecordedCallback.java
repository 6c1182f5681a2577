package com.lorromex.capture;

/**
 * Held by MicSetup for whoever waits on its test recording.
 */
public interface RecordedCallback {
}
