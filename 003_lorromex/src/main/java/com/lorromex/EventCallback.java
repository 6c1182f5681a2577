package com.lorromex;

public interface EventCallback {
    void reset();
    /**
     * Receives frames one at a time and returns an int result. reset is a separate call.
     */
    int onEvent(ImageFrame imgFrame);    

    /** onEvent for a frame added ahead of the captured ones. */
    default void addFrame(ImageFrame imgFrame) {
        onEvent(imgFrame);
    }
}
