/*
 * Sets the app recording flag to true; ReplaceVideoShowTask queues it on the event thread after
 * showing its blocking alert.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.AppContext;

class ReplaceVideoRestoreTask implements Runnable {
    final ReplaceVideoShowTask owner;

    ReplaceVideoRestoreTask(ReplaceVideoShowTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppContext.setRecording(true);
    }
}
