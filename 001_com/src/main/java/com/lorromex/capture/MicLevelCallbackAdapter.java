/*
 * Adapts scanner callbacks to an AudioStatusListener: each found mic name is passed on as a
 * message, and the end of the scan is passed on as done.
 */
package com.lorromex.capture;

import com.lorromex.capture.session.MicScanCallback;

class MicLevelCallbackAdapter implements MicScanCallback
{
    final MicrophoneLineProvider owner;
    final boolean skipSilentFrames;
    final AudioStatusListener listener;

    MicLevelCallbackAdapter(MicrophoneLineProvider o, boolean b, AudioStatusListener l) {
        owner           = o;
        skipSilentFrames= b;
        listener        = l;
    }

    @Override
    public void onMicFound(String micName, int level) {
        // With skipSilentFrames set, mics that report level -1 are left out.
        if (skipSilentFrames && level == -1)
            return;

        listener.onMessage(micName);
    }

    @Override
    public void onScanDone() {
        listener.onDone();
    }
}
