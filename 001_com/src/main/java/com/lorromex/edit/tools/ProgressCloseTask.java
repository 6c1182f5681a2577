/*
 * When run, completes the given progress callback with false; the stored OverlayPaste is not used
 * by run.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.ResultCallback;

class ProgressCloseTask implements Runnable {
    final ResultCallback progress;
    final OverlayPaste paste;
    
    ProgressCloseTask(OverlayPaste paste, ResultCallback progress) {
        this.paste = paste;
        this.progress = progress;
    }
    
    @Override
    public void run() {
        progress.complete(false);
    }
}
