/*
 * Playback position hook for script audio capture. setPosition reads and updates position state
 * shared with the owner to decide between starting a section capture, recording a refresh point,
 * or posting elapsed time.
 */
package com.lorromex.editor.body;

import com.lorromex.AudioBufferListener;
import com.lorromex.PlaybackPosition;

class PositionTracker implements PlaybackPosition {

    long    position;
    final   AudioBufferListener listener;
    final           ScriptAudioCapture owner;

    PositionTracker(ScriptAudioCapture owner, AudioBufferListener writeFile) {
        this.owner = owner;
        listener = writeFile;
        position = 0;
    }

    /**
     * Reports 40 ms past the last position that was set.
     */
    @Override public long getPosition() { return position + 40L; }

    @Override public void setPosition(long pos) {
        owner.currentPosition = pos;
        // A jump of at least 1000 ms past a recorded lastPosition starts section capture: last
        // 3000 and now 4200 start it, with sectionStartPosition 4200.
        if (owner.lastPosition != -1 && owner.currentPosition - owner.lastPosition >= 1000) {
            owner.sectionStartPosition = owner.currentPosition;
            owner.lastPosition = -1;
            owner.startSectionCapture();
        } else if (owner.isActive) {
            owner.lastPosition = owner.currentPosition;
            owner.sectionStartPosition = -1;

            owner.scheduleRefresh();
            owner.isActive = false;
        } else {
            if (owner.sectionStartPosition != -1)
                owner.postElapsedTime();
        }

        position = pos;
    }

    /**
     * Releasing the tracker ends the wrapped listener.
     */
    @Override public void release() { listener.onEnd(); }
}
