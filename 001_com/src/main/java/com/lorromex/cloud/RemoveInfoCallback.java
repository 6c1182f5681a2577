/*
 * Resumes a removal that started without recording info. It stores the fetched info on the remover
 * and then runs removeWithInfo with the original callback.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

class RemoveInfoCallback implements ResultCallback {
    final CloudRecordingRemover remover;
    final ResultCallback callback;

    RemoveInfoCallback(CloudRecordingRemover remover, ResultCallback callback) {
        this.remover = remover;
        this.callback = callback;
    }

    public void onInfoFetched(CloudRecordingInfo info) {
        this.remover.info = info;
        this.remover.removeWithInfo(this.callback);
    }

    @Override
    public void onResult(Object result) {
        onInfoFetched((CloudRecordingInfo) result);
    }
}
