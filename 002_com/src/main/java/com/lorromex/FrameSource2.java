package com.lorromex;

public interface FrameSource2 extends Playable {
    /**
     * Return the time that next call to nextFrame will return. Returns -1 once at the end of the
     * stream. Editor readers give it as peekTimestamp; each name passes on to the other.
     */
    default long getNextTime() {
        return peekTimestamp();
    }
    /**
     * Get the next timed frame in the stream, null at the end. Readers give it as a MediaFrame or as
     * a TimedValue (the editor's name for the same thing); callers take it as either.
     */
    <F extends MediaFrame & TimedValue> F nextFrame();
    /** Stop playing, release any resources. */
    void close();

    /** The same as getNextTime, under the name some readers use. */
    default long peekTimestamp() {
        return getNextTime();
    }

    /** The Playable name of getNextTime. */
    default long getPosition() {
        return getNextTime();
    }

    /** The Playable name of nextFrame. */
    default TimedData getTrack() {
        return nextFrame();
    }

    /** The Playable name of close. */
    default void stop() {
        close();
    }

    /** The frames of a Playable, for the frame source wrappers. */
    static FrameSource2 of(final Playable playable) {
        if (playable instanceof FrameSource2) {
            return (FrameSource2) playable;
        }
        return new FrameSource2() {
            public long getNextTime() {
                return playable.getPosition();
            }

            public MediaFrame nextFrame() {
                return (MediaFrame) playable.getTrack();
            }

            public void close() {
                playable.stop();
            }
        };
    }
}
