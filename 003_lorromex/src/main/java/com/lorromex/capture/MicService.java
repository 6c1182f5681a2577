package com.lorromex.capture;

import javax.sound.sampled.TargetDataLine;

/**
 * Finds, opens and closes microphone lines by mic name.
 */
public interface MicService extends MicLineManager {

    /**
     * Returns an open line for the mic, or null when it cannot be had.
     */
    TargetDataLine openLine(String micName);

    void closeLine(TargetDataLine line);

    boolean hasLine(String micName);

    boolean isMicAvailable(String micName);

    /**
     * The mic to record from when none was chosen; null when the system has none.
     */
    String getDefaultMic();

    /**
     * Reports every mic the system has to the listener, then tells it the list is complete.
     */
    void addListener(MicChangeListener listener);
}
