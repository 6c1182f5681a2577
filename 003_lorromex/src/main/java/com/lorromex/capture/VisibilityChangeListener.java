package com.lorromex.capture;

/**
 * Told when the recorder's windows are shown or hidden.
 */
public interface VisibilityChangeListener {

    void onVisibilityChanged(boolean visible);
}
