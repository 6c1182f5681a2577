/*
 * Receives commit progress and the final commit result, which is null whenever any step of the
 * commit failed.
 */
package com.lorromex.cloud;

import com.lorromex.common.ProgressListener;

public interface CommitListener extends ProgressListener {
    void onCommitComplete(CloudCommitResult commitResult);
}
