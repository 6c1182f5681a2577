package com.lorromex.modify;

import java.io.Serializable;

/** Holds the realtime frame a hold started at, and the first editor time for it.
 */
class ModSelectedAudioEditor$HoldMarker implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * When made at editor start, frameTime and origStartMS are the same current time.
     */
    long frameTime;
    long origStartMS;

    ModSelectedAudioEditor$HoldMarker(long frameTime, long origStartMS) {
        this.frameTime = frameTime;
        this.origStartMS = origStartMS;
    }

    public String toString() {
        return "HoldMarker{" +
                "frameTime: " + frameTime +
                ", origStartMS: " + origStartMS +
                '}';
    }
}
