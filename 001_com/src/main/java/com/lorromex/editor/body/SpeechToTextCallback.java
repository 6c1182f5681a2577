package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.ResultHandler;
import java.awt.EventQueue;
import java.util.HashSet;

/**
 * The transcript of a placeholder row arrived: the rows are redrawn. A failure asks once, for all
 * rows, whether to try again.
 */
class SpeechToTextCallback implements ResultCallback {
    final Edit2CaptionsBody body;
    final HashSet errorHandled;

    SpeechToTextCallback(Edit2CaptionsBody body, HashSet errorHandled) {
        this.body = body;
        this.errorHandled = errorHandled;
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof Throwable) {
            if (errorHandled.add("speechtotext"))
                Alerts.showChoice(body.properties.getText(body.configPrefix, "speechtotext.error.html", ""), "retry", "cancel", new RetryChoice(new SpeechRetryListener(this)));
            return;
        }
        EventQueue.invokeLater(new RowsRefresh(body));
    }

    static class RetryChoice implements ResultHandler {
        final SpeechRetryListener listener;

        RetryChoice(SpeechRetryListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleResult(boolean result) {
            listener.handleResult(result);
        }
    }

    static class RowsRefresh implements Runnable {
        final Edit2CaptionsBody body;

        RowsRefresh(Edit2CaptionsBody body) {
            this.body = body;
        }

        @Override
        public void run() {
            body.refreshRows();
        }
    }
}
