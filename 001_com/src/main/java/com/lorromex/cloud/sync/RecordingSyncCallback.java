package com.lorromex.cloud.sync;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.Recording;

/**
 * Acts on what a sync pass found for a recording: pushes local changes (upload, pending state
 * change), fetches remote ones (download, unfinished video import) unless localOnly, and marks an
 * unchanged recording as checked. Each step runs only if the manager lets the recording take it.
 * The pass's success goes to the callback when it ends.
 */
class RecordingSyncCallback implements SyncRecordings.SyncCallBack {
    final SyncManager syncManager;
    final boolean localOnly;
    final ResultCallback callback;

    RecordingSyncCallback(SyncManager syncManager, boolean localOnly, ResultCallback callback) {
        this.syncManager = syncManager;
        this.localOnly = localOnly;
        this.callback = callback;
    }

    @Override
    public void onFinished(boolean success) {
        if (callback != null) {
            callback.onResult(Boolean.valueOf(success));
        }
    }

    @Override
    public SyncState getSyncState(String cloudId, Recording store) {
        return new SyncState(store, cloudId);
    }

    @Override
    public void onUpdate(SyncRecordings.SyncCallBack.Update update, String cloudId, Recording store) {
        switch (update) {
            case none:
                syncManager.markSyncChecked(cloudId, store);
                break;
            case upload:
                syncManager.runIfAllowed(store, SyncManager.State.uploading, new CommitStartTask(cloudId, store));
                break;
            case stateChange:
                syncManager.runIfAllowed(store, SyncManager.State.uploading, new StateUpdateTask(this, store, cloudId));
                break;
            case download:
                if (!localOnly) {
                    syncManager.runIfAllowed(store, SyncManager.State.downloading, new ReportDownloadTask(this, cloudId, store));
                }
                break;
            case retryImportVideo:
                if (!localOnly) {
                    syncManager.runIfAllowed(store, SyncManager.State.downloading, new ReportRemovedTask(this, cloudId, store));
                }
                break;
            case conflict:
                // both sides changed, so neither may overwrite the other
                Logger3.warn("CLOUD SYNC Conflict left as is. (cloudId: " + cloudId + " localId: " + store.getId() + ")");
                break;
        }
    }

    /** Starts the upload of the recording's current state. */
    private final class CommitStartTask implements Runnable {
        final String cloudId;
        final Recording recording;

        CommitStartTask(String cloudId, Recording recording) {
            this.cloudId = cloudId;
            this.recording = recording;
        }

        @Override
        public void run() {
            syncManager.startCommit(cloudId, recording);
        }
    }
}
