/*
 * Reads and writes typed flags for one recording in one cloud through a StateStore keyed by
 * StateName. Getters cast the stored object and supply a default when nothing is stored, so a
 * value must be put with the same type it is read as.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudRecordingInfo;
import com.lorromex.cloud.DownloadSpansInProgress;
import com.lorromex.common.StateStore;
import com.lorromex.userdata.LocationObject;

/**
 * Per-recording sync flags kept in a StateStore named "cloudSync.<cloudId>" in the recording's tmp
 * dir. Every setter saves right away and returns this, so calls can be chained.
 */
class SyncState {

    private StateStore store;


    SyncState(LocationObject recording, String cloudId) {
        // One store per recording and cloud id, so the same recording synced to two cloud ids
        // keeps separate flags.
        String name = "cloudSync." + cloudId;
        this.store = new StateStore(recording.getTmpDir(), name);
    }


    // etag
    public String getCurrentETag() {
        // An empty string, not null, is returned when no etag is stored.
        return (String) this.store.get(StateName.currentETag, "");
    }

    public SyncState setCurrentETag(String eTag) {
        this.store.put(StateName.currentETag, eTag).save();
        return this;
    }


    // commitId
    public boolean hasNewCommitId() {
        // setNewCommitId(null) makes this false.
        return (this.getNewCommitId() != null);
    }

    public Long getNewCommitId() {
        return (Long) this.store.get(StateName.newCommitId, null);
    }

    public SyncState setNewCommitId(Long commitId) {
        this.store.put(StateName.newCommitId, commitId).save();
        return this;
    }


    // removedFromBackup
    // note that this will also remove the pendingStateChange
    public boolean isRemovedFromBackup() {
        // The false default autoboxes to Boolean, matching the cast; the setter takes a primitive,
        // so the stored value is never null.
        return (Boolean) this.store.get(StateName.removedFromBackup, false);
    }

    public SyncState setRemovedFromBackup(boolean b) {
        // Both keys are put before a single save call.
        this.store.put(StateName.removedFromBackup, b)
                .put(StateName.pendingBackupStateChange, null).save();
        return this;
    }


    // pendingBackupStateChange
    public CloudRecordingInfo.State getPendingBackupStateChange() {
        // Null when no state change is pending, and after setRemovedFromBackup.
        return (CloudRecordingInfo.State) this.store.get(StateName.pendingBackupStateChange, null);
    }

    public SyncState setPendingBackupStateChange(CloudRecordingInfo.State state) {
        this.store.put(StateName.pendingBackupStateChange, state).save();
        return this;
    }


    // paused
    public boolean isPaused() {
        return (Boolean) this.store.get(StateName.paused, false);
    }

    public SyncState setPaused(boolean isPaused) {
        this.store.put(StateName.paused, isPaused).save();
        return this;
    }


    // addingToBackup
    public boolean isAddingToBackup() {
        return (Boolean) this.store.get(StateName.addingToBackup, false);
    }

    public SyncState setAddingToBackup(boolean isAddingToBackup) {
        this.store.put(StateName.addingToBackup, isAddingToBackup).save();
        return this;
    }


    // commitFailed
    public boolean isCommitFailed() {
        return (Boolean) this.store.get(StateName.commitFailed, false);
    }

    public SyncState setCommitFailed(boolean commitFailed) {
        this.store.put(StateName.commitFailed, commitFailed).save();
        return this;
    }


    // downloadProgressSpans
    public DownloadSpansInProgress getDownloadProgressSpans() {
        // When nothing is stored, a new DownloadSpansInProgress is built on every call.
        return (DownloadSpansInProgress) this.store.get(StateName.downloadProgressSpans, new DownloadSpansInProgress());
    }

    public SyncState setDownloadProgressSpans(DownloadSpansInProgress spans) {
        // Unlike the other setters, this one calls save(true).
        this.store.put(StateName.downloadProgressSpans, spans).save(true);
        return this;
    }


    // lastSyncCheckTime
    public long getLastSyncCheckTime() {
        // The default is cast to long so it boxes to Long; an int 0 would box to Integer and fail
        // the Long cast.
        return (Long) this.store.get(StateName.lastSyncCheckTime, (long) 0);
    }

    public SyncState touchLastSyncCheckTime() {
        // Stores wall-clock milliseconds from System.currentTimeMillis.
        this.store.put(StateName.lastSyncCheckTime, System.currentTimeMillis()).save();
        return this;
    }


    // restoring
    public boolean isRestoring() {
        return (Boolean) this.store.get(StateName.restoring, false);
    }

    public SyncState setRestoring(boolean restoring) {
        this.store.put(StateName.restoring, restoring).save();
        return this;
    }


    // videoDownloadPath
    public boolean hasVideoDownloadPath() {
        return (this.getVideoDownloadPath() != null);
    }

    public String getVideoDownloadPath() {
        // Null means no path has been set.
        return (String) this.store.get(StateName.videoDownloadPath, null);
    }

    public SyncState setVideoDownloadPath(String path) {
        this.store.put(StateName.videoDownloadPath, path).save();
        return this;
    }


    /**
     * Each constant is one key in the store; the getter and setter for a key must agree on its
     * value type, e.g. Long for newCommitId and lastSyncCheckTime.
     */
    enum StateName {

        currentETag,
        newCommitId,
        removedFromBackup,
        pendingBackupStateChange,
        paused,
        addingToBackup,
        commitFailed,
        downloadProgressSpans,
        lastSyncCheckTime,
        restoring,
        videoDownloadPath;

    }

}
