/*
 * Background task that fills the location details form with statistics for a capture directory. It
 * counts valid recordings and recorded scripts, reads free and used space, and substitutes them
 * into the form's template before handing the HTML to the event thread. With no location and no
 * directory it queues a new-location label update. With a location but no directory it shows the
 * locations view instead.
 */
package com.lorromex.editor.gui;

import com.lorromex.DemoSections;
import com.lorromex.RecordingInfo;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.common.ThreadUtils;

import java.awt.EventQueue;
import java.util.Iterator;
import java.util.List;

class LoadStatsTask implements Runnable {

    final LocationDetailsForm panel;
    private final Thread thread;
    private final String location;
    private final CaptureTmpDir storage;

    LoadStatsTask(final LocationDetailsForm panel, final Thread thread, String location, CaptureTmpDir storage) {
        this.panel = panel;
        this.thread = thread;
        this.location = location;
        this.storage = storage;
    }

    @Override
    public void run() {
        // Any earlier load that is still running is stopped before this one reads the directory.
        if (thread != null && thread.isAlive()) {
            ThreadUtils.stopThread(thread, "LoadStatsThread", true);
        }

        if (location.length() == 0 && !storage.exists()) {
            EventQueue.invokeLater(new NewLocationLabelUpdater(this));
        } else {
            if (!storage.exists()) {
                EventQueue.invokeLater(new ShowLocationsTask(this));
                return;
            }
            try {
                List fileList = this.storage.listFiles("");
                int numRecordings = 0;
                for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
                    String file = (String) iterator.next();

                    // Thread.interrupted also clears the flag; an interrupt ends the task without
                    // posting anything to the form.
                    if (Thread.interrupted()) {
                        return;
                    }

                    if (RecordingInfo.isValidPath(file)) {
                        numRecordings++;
                    }

                }

                List scriptList = DemoSections.listRecorded(this.storage);

                final int numScripts = scriptList.size();
                // The form's selectedKey is a template whose placeholders are replaced. Each space
                // value is divided by 1024 and printed with two decimals, so 2048 becomes "2.00".
                String html = panel.selectedKey.replace("NUM_RECORDINGS", String.valueOf(numRecordings)).replace("NUM_SCRIPTS", String.valueOf(numScripts))
                        .replace("SPACE_FREE_GB", String.format("%.2f", new Object[] { Float.valueOf((float) this.storage.getFreeSpace() / 1024.0F) }))
                        .replace("SPACE_USED_GB", String.format("%.2f", new Object[] { Float.valueOf((float) this.storage.getUsedSpace() / 1024.0F) }));

                EventQueue.invokeLater(new SetHtmlRunnable(this, html));
            } catch (Exception e) {
                Log.error("Exception while loading stats for location: " + location, e);
            }
        }
    }

}
