package com.lorromex;

public interface EventCallback {
    void reset();
    /**
     * Receives frames one at a time and returns an int result. reset is a separate call.
     */
    int onEvent(ImageFrame imgFrame);    
}
