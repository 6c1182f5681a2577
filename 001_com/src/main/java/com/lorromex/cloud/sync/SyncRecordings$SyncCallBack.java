package com.lorromex.cloud.sync;

import com.lorromex.userdata.Recording;

/**
 * Receives the per-recording sync decisions and the result of a sync pass.
 */
public interface SyncRecordings$SyncCallBack {
    public void onFinished(boolean success);

    public SyncState getSyncState(String cloudId, Recording store);

    public void onUpdate(SyncRecordings$SyncCallBack$Update update, String cloudId, Recording store);
}
