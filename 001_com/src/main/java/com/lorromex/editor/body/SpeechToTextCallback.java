package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.ResultHandler;
import java.util.HashSet;

/**
 * A placeholder row's transcription ended: true when its text arrived (the row shows it), false
 * when it failed, which asks once, for all rows, whether to try again.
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
        if (Boolean.FALSE.equals(result) && errorHandled.add("speechtotext"))
            Alerts.showChoice(body.properties.getString(body.configPrefix, "speechtotext.error.html"), "retry", "cancel", new RetryChoice(new SpeechRetryListener(this)));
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
}
