package com.lorromex.cloud.sync;

/**
 * Action that syncRecording asks the callback to take for one recording. The value none means
 * nothing to do.
 */
public enum SyncRecordings$SyncCallBack$Update {
    none,
    upload,
    download,
    retryImportVideo,
    stateChange,
    conflict
}
