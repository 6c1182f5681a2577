package com.lorromex.capture;

/**
 * Marks a listener that a Recorder is given for its capture task; it is told nothing beyond being
 * held for the recording.
 */
public interface RecorderListener extends ReservedMarker {
}
