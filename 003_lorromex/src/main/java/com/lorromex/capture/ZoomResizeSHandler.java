package com.lorromex.capture;

/**
 * Told each time recording starts or stops.
 */
public interface ZoomResizeSHandler {

    void onStateChanged(boolean recording);
}
