/*
 * Converts a session check's limit from minutes to milliseconds for the callback: 3 gives 180000,
 * and zero or a negative value gives -1. The boolean flag is ignored.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.ResultCallback;

public final class TimeLimitListener implements SessionResultCallback {
    final ResultCallback callback;

    public TimeLimitListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override // com.lorromex.edit.publish.SessionResultCallback
    public void onSessionResult(int minutes, boolean flag) {
        this.callback.onResult(minutes > 0 ? minutes * 60 * 1000L : -1L);
    }
}
