package com.lorromex.editor.body;

import com.lorromex.common.Log;
import com.lorromex.editor.EditorController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the upload form's values to the form url the settings name. On success the upload screen
 * goes back, showing the task list when asked; on failure it shows the error html.
 */
class SubmitWorker implements Runnable {
    final SubmitStatusListener owner;
    final String paramValue;
    final String errHtml;

    SubmitWorker(SubmitStatusListener owner, String paramValue, String errHtml) {
        this.owner = owner;
        this.paramValue = paramValue;
        this.errHtml = errHtml;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(owner.submitUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(paramValue.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code / 100 != 2)
                throw new IOException("Form post answered " + code);
            EditorController.goBack();
            // flagC carries showTasks.
            if (owner.flagC)
                EditorController.runLater(new PanelRefreshRunnable(owner.source));
        } catch (Exception e) {
            Log.error("Failed to post the upload form.", e);
            owner.source.body.showStatus(errHtml);
        }
    }
}
