/*
 * Final step of a recording removal: maps the result of the recordings-list upload to the
 * remover's Boolean result, logging a warning on failure.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

class CommitUploadCallback implements ResultCallback {
    final CommitVerifyCallback verify;

    CommitUploadCallback(CommitVerifyCallback verify) {
        this.verify = verify;
    }

    public void onUploaded(Boolean succeeded) {
        if (!succeeded) {
            this.verify.parent.remover.log.warn("Failed to upload new recordings list for our commit.");
            this.verify.parent.callback.onResult(false);
            return;
        }
        this.verify.parent.remover.log.info("Completely successful.");
        this.verify.parent.callback.onResult(true);
    }

    @Override
    public void onResult(Object result) {
        onUploaded((Boolean) result);
    }
}
