/*
 * Last link of the commit chain: it forwards the info-update result, either a CloudCommitResult or
 * null, to the CommitListener that started the commit.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

class CommitPropertiesCallback implements ResultCallback {
    final CommitHistoryCallback parent;

    CommitPropertiesCallback(CommitHistoryCallback parent) {
        this.parent = parent;
    }

    public void onPropertiesUploaded(CloudCommitResult result) {
        parent.parent.commitCallback.onCommitComplete(result);
    }

    @Override
    public void onResult(Object result) {
        onPropertiesUploaded((CloudCommitResult) result);
    }
}
