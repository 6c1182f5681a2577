package com.lorromex.capture;

/**
 * Receives raw audio blocks during recording or auto-adjust.
 */
interface AudioDataListener
{
    void onAudioData(byte[] audioData);
}
