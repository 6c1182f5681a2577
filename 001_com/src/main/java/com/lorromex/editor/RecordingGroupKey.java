/*
 * Publish-history group key that holds a recording id, a time and the resolved recording, with
 * equality and hashing based on the id alone.
 */
package com.lorromex.editor;

import com.lorromex.common.AudioPeak;
import com.lorromex.userdata.LocationObject;

class RecordingGroupKey extends AudioPeak {
    final PublishHistoryLinkHandler handler;

    RecordingGroupKey(PublishHistoryLinkHandler publishHistoryLinkHandler, String id, Long time, LocationObject recording) {
        super(id, time, recording);
        handler = publishHistoryLinkHandler;
    }

    // Keys are equal when they refer to the same recording id.
    @Override
    public boolean equals(Object obj) {
        // The argument is cast without a type check, so a non-AudioPeak throws ClassCastException
        // and null throws NullPointerException.
        AudioPeak key = (AudioPeak) obj;
        return ((String) getFirst()).equals(key.getFirst());
    }

    @Override
    public int hashCode() {
        // Hashing the id alone keeps the hash consistent with equals; a null id throws here.
        return ((String) getFirst()).hashCode();
    }
}
