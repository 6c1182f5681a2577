/*
 * Tracks capture lifecycle events: a capturing flag flips on at the first "starting" or
 * "capturing" phase and off at the first other phase after that, with each flip posting a
 * recordings refresh or navigation to the event thread, while "done" also queues a task refresh.
 */
package com.lorromex.editor;

import com.lorromex.display.NeedConfig;

import java.awt.EventQueue;

class ManagerCaptureListener implements MessageListener {
    /**
     * Keeps a capture that keeps reporting progress from posting repeated refreshes.
     */
    boolean capturing = false;

    public void onEvent(String eventName, String... strArr) {
        if (eventName.equals("doCapture")) {
            if (strArr[0].equals("showing")) {
                // "showing" clears the settings-needed flag and, not being a capture phase, also
                // ends capturing if the flag was set.
                NeedConfig.setSettingsNeeded(false);
            }
            if (strArr[0].equals("starting") || strArr[0].equals("capturing")) {
                if (!this.capturing) {
                    this.capturing = true;
                    EventQueue.invokeLater(new RecordingsRefresher(this));
                }
            } else if (this.capturing) {
                this.capturing = false;
                EventQueue.invokeLater(new RecordingsNavigator(this));
            }
            if (strArr[0].equals("done")) {
                EventQueue.invokeLater(new DeferredTaskRefresh(this, strArr));
                return;
            }
            return;
        }
        // An import that the applet rejects as not an SOM file is reported here.
        if (eventName.equals("doSOMImport") && strArr[0].equals("notsom")) {
            DialogHost.showMessage("Sorry file doesn't look like an exported SOM file.");
        }
    }
}
