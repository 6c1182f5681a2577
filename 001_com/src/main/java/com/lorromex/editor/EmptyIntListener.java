/*
 * Progress listener that discards every progress value it receives and does nothing in response.
 */
package com.lorromex.editor;

import com.lorromex.common.ProgressListener;

class EmptyIntListener implements ProgressListener {
    final StartAppMain startAppMain;

    EmptyIntListener(StartAppMain main) {
        this.startAppMain = main;
    }

    @Override
    public void onProgress(int progress) {
    }
}
