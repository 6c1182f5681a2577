/*
 * Timer task that treats the capture's audio as hung when its elapsed milliseconds are unchanged
 * since the previous run, then sets the hung flag and stops the target line.
 */
package com.lorromex;

import com.lorromex.common.Log;

import java.util.TimerTask;

class AudioStallWatchdog extends TimerTask {

    final CaptureThread owner;
    long lastTime = -1;


    AudioStallWatchdog(CaptureThread s) {
        owner = s;
    }

    @Override
    public void run() {
        if (lastTime == owner.owner.elapsedMillis) {
            Log.info("Audio time hasn't progressed so we think something is wrong and will try to kill it.");
            owner.owner.audioHung = true;
            owner.owner.targetLine.stop();
        }
        lastTime = owner.owner.elapsedMillis;

    }
}
