package com.lorromex;

public interface FrameSource2 {
    /** Return the time that next call to nextFrame will return. Returns -1 once at the end of the stream. */
    long getNextTime();
    /** Get the next timed frame in the stream, null at the end.  */
    Frame2 nextFrame();
    /** Stop playing, release any resources. */
    void close();
}
