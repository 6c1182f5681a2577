/*
 * Consumer of timed frames, written one by one, then finished.
 */
package com.lorromex;

public interface FrameSink {
    /** 
     * @param image
     */
    public int writeFrame(TimedImage image);

    public void finish();
}
