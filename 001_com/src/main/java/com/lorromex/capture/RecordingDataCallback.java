/*
 * Stores each incoming sample buffer in the listener's list. It copies the buffer first, so the
 * caller's later reuse of its array cannot change what was recorded.
 */
package com.lorromex.capture;

class RecordingDataCallback implements AudioDataListener
{
    final RecordPlaybackButtonListener owner;

    RecordingDataCallback(RecordPlaybackButtonListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAudioData(byte[] audioData)
    {
        byte[] nextBytes = new byte[audioData.length];
        System.arraycopy(audioData, 0, nextBytes, 0, audioData.length);
        owner.recordedBuffers.add(nextBytes);
    }
}
