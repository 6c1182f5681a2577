package com.lorromex.capture;

/**
 * Receives raw audio blocks during recording or auto-adjust.
 */
interface AudioDataListener
{
    void onAudioData(byte[] audioData);

    /** onAudioData under the name the other part's callers use. */
    default void write(byte[] audioData) { onAudioData(audioData); }
}
