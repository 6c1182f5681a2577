/*
 * Plays an audio source through an AudioPlaybackThread and reports the media position from how
 * much audio has played. It starts paused. onStart wakes a waiting thread or starts the thread the
 * first time, and onStop asks the thread to stop and joins it. getPosition turns played time into
 * a media position using startMS and speed.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;

import javax.sound.sampled.AudioFormat;

public class AudioPlayer extends PausableTask implements VolumeControl {
    AudioSource2 audioStream;
    AudioFormat format;
    private long startMS;
    private AudioPlaybackThread playbackThread;
    boolean finished = false;
    ValueChangeListener positionListener;
    long finalPositionMS = -1;
    boolean stopRequested = false;
    boolean failed = false;

    private float speed = 1f;

    public AudioPlayer(AudioSource2 in, long startMS) {
        audioStream = in;
        format = audioStream.getFormat();
        Logger3.debug("PlayAudio: format="+format);
        this.startMS = startMS;
        // Starts paused; once the thread runs, it waits on this object for as long as paused stays
        // true.
        paused = true;
    }

    public void setVolume(float vol) {
        if (vol == 1)   // fallback to no processing if not needed
            return;
        speed = vol;

        // Percent change for the stretcher: a speed of 1.5 gives 50, and a speed of 0.5 gives -50.
        float change = speed > 1.0f ? (speed * 100f) - 100 : -100f * (1f - speed);
        AudioSource2 inner = audioStream;
        final NativeSoundTouch soundTouch = new NativeSoundTouch(format,
                change, false, true);
        // Each call wraps the current stream, and the thread reads audioStream on every pass, so
        // later reads go through the stretcher.
        audioStream = new TimeStretchAudioSource(this, inner, soundTouch);
    }

    public synchronized void onStart() {
        Logger3.debug("PlayAudio: Start");
        notifyAll();

        if (playbackThread == null) {
            playbackThread = new AudioPlaybackThread(this);
            playbackThread.start();
        }
    }

    public synchronized void onPause() {
        Logger3.debug("PlayAudio: IGNORED PAUSE");
    }

    public void onStop() {
        Logger3.debug("PlayAudio: Setting up stop for audio thread.");
        stopRequested = true;
        // A thread waiting on pause would not see stopRequested, so paused is cleared and
        // notifyAll wakes the thread before the join.
        if (paused) {
            Logger3.debug("Stopping while paused so notifying to make sure play thread sees the stop quicker.");
            synchronized (this) {
                paused = false;
                notifyAll();
            }
        }

        ThreadUtils.joinNamedThreadOptionallyInterrupting(playbackThread, "PlayAudio", true);
    }

    public long getPosition() {
        // The final position is returned once after the thread drains, then reset to -1. For
        // example, startMS 10000, finalPositionMS 4000 and speed 1.5 give 16000.
        if (finalPositionMS > 0) {
            long audioOffset = (long)(finalPositionMS * speed);
            long posMS = startMS + audioOffset;
            finalPositionMS = -1;
            Logger3.debug("PlayAudio: Getting final audio posMS=" + posMS);
            return posMS;
        }

        if (finished || (!isPlaying() && !isPaused())) {
            Logger3.debug("PlayAudio: Asking for play position while not running so returning -1.");
            if (failed)
                throw new RuntimeException("Failed to run audio so throwing exception in getPositionMS");
            return -1L;
        }

        long posMS = startMS + (long)((playbackThread != null ? playbackThread.getPlayedMS() : 0) * speed);

        return posMS;
    }

    public void setPositionListener(ValueChangeListener listener) {
        this.positionListener = listener;
    }
}
