package com.lorromex.capture;

/**
 * Receives the names of the mics found by a scan, then the end of the scan.
 */
public interface MicChangeListener {

    void addMicName(String micName);

    void onMicsChanged();
}
