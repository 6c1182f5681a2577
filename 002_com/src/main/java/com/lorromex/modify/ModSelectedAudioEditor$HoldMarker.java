/*
 * Serializable pair of a frame time and an original start time in milliseconds, with a toString
 * that prints both values.
 */
package com.lorromex.modify;

import java.io.Serializable;

class ModSelectedAudioEditor$HoldMarker implements Serializable {
    long frameTime;
    long origStartMS;

    ModSelectedAudioEditor$HoldMarker(long frameTime, long origStartMS) {
        this.frameTime = frameTime;
        this.origStartMS = origStartMS;
    }

    @Override
    public String toString() {
        return "HoldMarker{frameTime: " + frameTime + ", origStartMS: " + origStartMS + "}";
    }
}
