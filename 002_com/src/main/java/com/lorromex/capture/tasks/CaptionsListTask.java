package com.lorromex.capture.tasks;

import com.lorromex.Captions;
import com.lorromex.common.TmpDir;

import java.util.Iterator;

/**
 * Lists the caption tracks saved for a capture, in the order the temp dir gives them.
 */
public class CaptionsListTask implements Runnable {

    /**
     * Receives one caption track: its file name, the name to show and its language.
     */
    public interface Callback {
        void onCaption(String captionName, String displayName, String language);
    }

    private final String captureId;
    private final Callback callback;

    public CaptionsListTask(String captureId, Callback callback) {
        this.captureId = captureId;
        this.callback = callback;
    }

    public void run() {
        for (Iterator it = Captions.listCaptionFiles(TmpDir.getDefault(), captureId).iterator(); it.hasNext(); ) {
            String name = String.valueOf(it.next());
            callback.onCaption(name, Captions.displayName(name), Captions.language(name));
        }
    }
}
