package com.lorromex.capture;

/**
 * The web cams an edit may record from, the video counterpart of MicService.
 */
public interface VideoService {

    String[] getCameraNames();
}
