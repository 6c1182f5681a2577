package com.lorromex;

/**
 * A sink of timed video frames (see WebCamFrameSink).
 */
public interface TimedFrameSink extends WebCamFrameSink {
}
