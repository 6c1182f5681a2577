/*
 * Defines a playback that can be stopped and can report its position and track.
 */
package com.lorromex;

public interface Playable {
    public abstract void stop();

    public abstract long getPosition();

    public abstract TimedData getTrack();
}
