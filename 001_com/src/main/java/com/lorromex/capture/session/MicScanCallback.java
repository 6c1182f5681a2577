/*
 * Receives each mixer name that produced audio, with its volume, then scan completion.
 */
package com.lorromex.capture.session;

public interface MicScanCallback {
    void onMicFound(String str, int i);

    void onScanDone();
}
