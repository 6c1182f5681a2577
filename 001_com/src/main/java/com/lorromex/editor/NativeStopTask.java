/*
 * Runnable whose only job is calling Native.stop.
 */
package com.lorromex.editor;

import com.lorromex.Native;

class NativeStopTask implements Runnable {

    final StartAppMain main;

    NativeStopTask(StartAppMain main) {
        this.main = main;
    }

    @Override
    public void run() {
        Native.stop();
    }
}
