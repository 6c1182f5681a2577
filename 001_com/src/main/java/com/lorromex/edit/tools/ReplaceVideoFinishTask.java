/*
 * Last step of a replacement run, in this order: it runs the owner's onDone callback, hides the
 * blocking alert, then clears the app recording flag.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.AppContext;
import com.lorromex.editor.Alerts;

class ReplaceVideoFinishTask implements Runnable {
    final ReplaceVideoTask owner;

    ReplaceVideoFinishTask(ReplaceVideoTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onDone.run();
        Alerts.hideBlocking();
        AppContext.setRecording(false);
    }
}
