package com.lorromex.edit.tools;

/**
 * Tools whose overlay carries audio that has to be kept in step with the edit.
 */
public interface OverlayWithAudio {
    /**
     * Passes the undo value to be associated with the operation.
     */
    void setUndoFlags(long l);
    /**
     * Gets the timespan associated with the overlay.
     */
    com.lorromex.common.TimeSpan getAudioSpan();

}
