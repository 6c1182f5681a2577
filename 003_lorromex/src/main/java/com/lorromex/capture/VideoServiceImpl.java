package com.lorromex.capture;

import com.lorromex.Native;

/**
 * Lists the web cams the system reports.
 */
public class VideoServiceImpl implements VideoService {

    public String[] getCameraNames() {
        return Native.getWebCamNames();
    }
}
