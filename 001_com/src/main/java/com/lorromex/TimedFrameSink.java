package com.lorromex;

/**
 * A sink of timed video frames (see FrameSink3).
 */
public interface TimedFrameSink extends FrameSink3 {
}
