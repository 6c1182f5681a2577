/*
 * Tracks the cloud backup status of each recording and starts uploads, downloads, removals and
 * remote checks through a CloudScheduler. Short-lived work state lives in stateByLocalId as a
 * State plus a progress value. Lasting flags are read and written through a new SyncState built
 * from the recording and its cloud id on each use. Most entry points first go through checkAccess,
 * which queues callbacks until the access answer arrives. Task callbacks then re-enter
 * package-private finish methods that update SyncState and clear the short-lived state, and each
 * such change notifies the watchers registered for that recording or for all recordings.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudCommitResult;
import com.lorromex.cloud.CloudCommitter;
import com.lorromex.cloud.CloudDownloadTask;
import com.lorromex.cloud.CloudIdStore;
import com.lorromex.cloud.CloudRecordingEntry;
import com.lorromex.cloud.CloudRecordingInfo;
import com.lorromex.cloud.CloudRecordingInfo.State;
import com.lorromex.cloud.CloudRecordingRemover;
import com.lorromex.cloud.CommitInfo;
import com.lorromex.cloud.DownloadSpansInProgress;
import com.lorromex.cloud.scheduler.CloudScheduler;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TmpDir;
import com.lorromex.editor.Editor;
import com.lorromex.editor.RecordingThumbnails;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.UndoPoint;
import com.lorromex.userdata.CloudRecording;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.LocationPredicate;
import com.lorromex.userdata.Recording;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements LocationPredicate so that matches can keep a recording from being deleted while sync
 * work on it is busy.
 */
public class SyncManager implements LocationPredicate {

    CloudScheduler cloud;
    /**
     * Maps recording id to a Pair of State and an Integer progress that starts at 0. When a
     * recording has no entry, getState derives its state from the persisted SyncState alone.
     */
    private Map stateByLocalId = new HashMap();
    /**
     * Per-recording cache of download spans, loaded from SyncState on first use by
     * getDownloadSpans and dropped by finishDownload after a successful download.
     */
    private Map downloadSpans = new HashMap();

    /**
     * countActive counts these ids as active in addition to the transferring entries in
     * stateByLocalId.
     */
    Set queuedLocalIds = new HashSet();
    /**
     * Trial keys of locations that already have a check running, so checkLocation does not start a
     * second one for the same trial.
     */
    Set checkingLocations = new HashSet();
    /**
     * Pairs of a recording id or the "WATCH-ALL" key with a callback. notifyWatchers walks them in
     * registration order.
     */
    private List watchers = new ArrayList();
    /**
     * Only one recording is tracked as being edited at a time. beginEdit replaces it and endEdit
     * clears it.
     */
    private Recording editingRecording;
    /**
     * Null means no edit has been seen yet. metadata is upgraded to full, but full is never
     * downgraded to metadata.
     */
    private SyncManager.EditState editState;
    /**
     * Nesting counter for pause and resume. The scheduler is paused only while this is above zero.
     */
    private int pauseCount;
    /**
     * Time this manager was created. getState treats a recording whose last sync check is older
     * than this as not checked in this session.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Stays Unknown until an access answer is stored. While it is Unknown, every checkAccess call
     * sends a fresh request.
     */
    SyncManager.AccessState accessState = SyncManager.AccessState.Unknown;
    String accessId;
    /**
     * When non-null, a non-prompting checkAccess passes it to listener once access is known.
     */
    CommitInfo pendingRequest = null;
    /**
     * Callbacks waiting for the access answer. Being a set, adding the same callback twice keeps a
     * single copy.
     */
    Set callbacks = new HashSet();
    private UsageReporter policy = UsageReporter.create();
    ResultCallback listener;

    /**
     * The stored access id is loaded before the first access check, so isSyncActive and
     * storeActiveFlag see the last known account at once. This first check is the prompting one.
     */
    public SyncManager(CloudScheduler cloud, ResultCallback listener) {
        this.cloud = cloud;
        CloudIdStore.setAccessId(readAccessId());
        checkAccess(new AccessGrantedCallback(this, listener, this), true);
    }

    public synchronized boolean isActive() {
        return isSyncActive();
    }

    /**
     * storeActiveFlag throws IllegalStateException when no access id has been stored yet.
     */
    public synchronized void disableBackups() {
        Logger3.info("CLOUD SYNC disabling backups for now.");
        storeActiveFlag(false);
    }

    public synchronized void setPolicy(UsageReporter policy) {
        this.policy = policy;
    }

    public synchronized void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Forces the next checkAccess to ask the cloud again instead of answering from the stored
     * state.
     */
    public synchronized void resetAccess() {
        this.accessState = SyncManager.AccessState.Unknown;
        this.accessId = null;
    }

    public synchronized SyncManager.AccessState getAccessState() {
        return accessState;
    }

    public synchronized String getAccessId() {
        return accessId;
    }

    public synchronized void checkAccess(ResultCallback cb) {
        checkAccess(cb, false);
    }

    /**
     * When access is already known, grantedcb is called synchronously with the stored state, and
     * the pending request is replayed only when prompt is false (this uses listener, so it must be
     * set). Otherwise the callback is queued and a new access request is sent with its start time.
     */
    private synchronized void checkAccess(ResultCallback grantedcb, boolean prompt) {
        if (accessState != SyncManager.AccessState.Unknown) {
            if (grantedcb != null) {
                grantedcb.onResult(accessState);
            }
            if (pendingRequest != null && !prompt) {
                listener.onResult(pendingRequest);
            }
            return;
        }

        if (grantedcb != null) {
            callbacks.add(grantedcb);
        }
        long start = System.currentTimeMillis();
        cloud.openSession().requestAccess(new AccessChecker(this, start, prompt));
    }

    public synchronized void removeCallback(ResultCallback grantedcb) {
        callbacks.remove(grantedcb);
    }

    /**
     * The "WATCH-ALL" key matches every recording in notifyWatchers, not only one id.
     */
    public synchronized void watchAll(ResultCallback cb) {
        watchers.add(new Pair("WATCH-ALL", cb));
    }

    public synchronized void watch(Recording rec, ResultCallback cb) {
        watchers.add(new Pair(rec.getId(), cb));
    }

    /**
     * Removes only the first pair whose callback equals cb, so a callback registered twice needs
     * two calls.
     */
    public synchronized void unwatch(ResultCallback cb) {
        for (Iterator it = watchers.iterator(); it.hasNext();) {
            Pair watcher = (Pair) it.next();
            if (((ResultCallback) watcher.getSecond()).equals(cb)) {
                it.remove();
                return;
            }
        }
    }

    /**
     * Reference counted: only the 0 to 1 step pauses the scheduler. For example, pause, pause,
     * resume leaves the count at 1, so it stays paused.
     */
    public synchronized void pause() {
        if (pauseCount == 0) {
            Logger3.info("CLOUD SYNC PAUSE pausing scheduler");
            cloud.setPaused(true);
        }
        pauseCount++;
        if (pauseCount > 1) {
            Logger3.info("CLOUD SYNC PAUSE incrementing number of pauses (num: " + pauseCount + ")");
        }
    }

    /**
     * A resume with no matching pause is logged and ignored, so the count never goes below zero.
     */
    public synchronized void resume() {
        if (pauseCount == 0) {
            Logger3.warn("CLOUD SYNC PAUSE resume called but we're not paused!");
            return;
        }
        pauseCount--;
        if (pauseCount == 0) {
            Logger3.info("CLOUD SYNC PAUSE resuming scheduler");
            cloud.setPaused(false);
        } else {
            Logger3.info("CLOUD SYNC PAUSE decrementing number of pauses (num: " + pauseCount + ")");
        }
    }

    /**
     * Only an uploading or downloading recording is moved up in the scheduler. Other states are
     * left as they are.
     */
    public synchronized void rushRecording(Recording rec) {
        if (getState(rec).isTransferring()) {
            String cloudId = CloudIdStore.getCloudId(rec);
            Logger3.info("CLOUD SYNC rushing recording (localId: " + rec.getId() + " cloudId: " + cloudId + ")");
            cloud.prioritize(cloudId);
        }
    }

    /**
     * Checks are ordered. Cloud recordings report their short-lived state, or onbackup when they
     * have none. Other recordings need a cloud id and active sync, and then go through the
     * wrong-access marker, paused, pending delete, never backed up, missing files and staleness,
     * in that order. Anything else reports none.
     */
    public synchronized SyncManager.State getState(Recording rec) {
        Pair pair = (Pair) stateByLocalId.get(rec.getId());
        if (rec instanceof CloudRecording) {
            return pair != null ? (SyncManager.State) pair.getFirst() : SyncManager.State.onbackup;
        }

        String cloudId = CloudIdStore.getCloudId(rec);
        if (cloudId != null && isSyncActive()) {
            if (cloudId.equals("WRONG_ACCESS")) {
                return SyncManager.State.wrongaccess;
            }
            SyncState syncState = new SyncState(rec, cloudId);
            if (syncState.isPaused()) {
                // A short-lived entry while the persisted paused flag is set gives pausing.
                // Without an entry the result is paused.
                return pair != null ? SyncManager.State.pausing : SyncManager.State.paused;
            }
            if (syncState.getPendingBackupStateChange() == CloudRecordingInfo.State.deleted) {
                return SyncManager.State.removing;
            }
            // Reports none only when nothing is running, nothing is being restored or added, and
            // either no etag has been saved or the recording was removed from backup.
            if (pair == null && !syncState.isRestoring() && !syncState.isAddingToBackup() && (syncState.getCurrentETag().isEmpty() || syncState.isRemovedFromBackup())) {
                return SyncManager.State.none;
            }
            // A recording with hasICloudFiles true, or whose short-lived state is already
            // errorICloud, skips this branch and reports errorICloud.
            if (!rec.hasICloudFiles() && (pair == null || pair.getFirst() != SyncManager.State.errorICloud)) {
                // Stale case, for example a last check time earlier than startTime. Pending add
                // gives errorAdding, a failed or waiting commit gives errorUploading, a removal
                // gives none, and anything else gives disconnected.
                if (!DownloadUrl.isEnabled() || syncState.getLastSyncCheckTime() < startTime) {
                    if (syncState.isAddingToBackup()) {
                        return SyncManager.State.errorAdding;
                    }
                    if (syncState.isCommitFailed() || syncState.hasNewCommitId()) {
                        return SyncManager.State.errorUploading;
                    }
                    if (syncState.isRemovedFromBackup()) {
                        return SyncManager.State.none;
                    }
                    return SyncManager.State.disconnected;
                }
                // Fresh case: a short-lived state takes precedence, otherwise the recording is
                // insync.
                if (pair != null) {
                    return (SyncManager.State) pair.getFirst();
                }
                return SyncManager.State.insync;
            }
            return SyncManager.State.errorICloud;
        }
        return SyncManager.State.none;
    }

    /**
     * Returns a copy, so callers can iterate while the state map keeps changing.
     */
    public synchronized Set getTrackedIds() {
        return new HashSet(stateByLocalId.keySet());
    }

    /**
     * Returns -1 when nothing is tracked. Otherwise it returns the Integer held in the state pair,
     * which starts at 0.
     */
    public synchronized int getPercent(Recording rec) {
        Pair pair = (Pair) stateByLocalId.get(rec.getId());
        if (pair != null) {
            return (Integer) pair.getSecond();
        }
        return -1;
    }

    /**
     * True only when the persisted commit-failed flag is set. Returns false without a cloud id.
     */
    public synchronized boolean hasCloudState(Recording rec) {
        String cloudId = CloudIdStore.getCloudId(rec);
        if (cloudId == null) {
            return false;
        }
        SyncState syncState = new SyncState(rec, cloudId);
        return syncState.isCommitFailed();
    }

    /**
     * Returns the persisted restoring flag. checkBeforeDelete uses it to skip the remote check.
     */
    public synchronized boolean hasPendingCommit(Recording rec) {
        String cloudId = CloudIdStore.getCloudId(rec);
        if (cloudId == null) {
            return false;
        }
        SyncState syncState = new SyncState(rec, cloudId);
        return syncState.isRestoring();
    }

    /**
     * Returns the last sync check time from SyncState, or -1 without a cloud id.
     */
    public synchronized long getLastModified(Recording rec) {
        String cloudId = CloudIdStore.getCloudId(rec);
        if (cloudId == null) {
            return -1L;
        }
        SyncState syncState = new SyncState(rec, cloudId);
        return syncState.getLastSyncCheckTime();
    }

    /**
     * Spans are read from SyncState only on the first call for a recording. Later calls return the
     * same cached object until finishDownload removes it.
     */
    public synchronized DownloadSpansInProgress getDownloadSpans(Recording rec) {
        String cloudId = CloudIdStore.getCloudId(rec);
        if (cloudId == null) {
            return null;
        }
        if (!downloadSpans.containsKey(rec.getId())) {
            downloadSpans.put(rec.getId(), new SyncState(rec, cloudId).getDownloadProgressSpans());
        }
        return (DownloadSpansInProgress) downloadSpans.get(rec.getId());
    }

    /**
     * Queued ids plus entries that are uploading or downloading. For example, 2 queued ids and
     * entries {uploading, checking} give 3.
     */
    public synchronized int countActive() {
        int num = queuedLocalIds.size();
        Pair info;
        for (Iterator i$ = stateByLocalId.values().iterator(); i$.hasNext(); ) {
            info = (Pair) i$.next();
            if (((SyncManager.State) info.getFirst()).isTransferActive()) {
                num++;
            }
        }

        return num;
    }

    public synchronized void addToBackup(final Recording rec) {
        Logger3.info("CLOUD SYNC ==== addToBackup (localId: " + rec.getId() + ")");

        // Sets the errorICloud state and returns before the active flag is stored.
        if (rec.hasICloudFiles()) {
            Logger3.info("CLOUD SYNC Recording is missing files from itunes so not adding. (cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
            putState(rec, SyncManager.State.errorICloud);
            return;
        }

        // Turns sync on for the current access id before anything else is checked. This throws
        // when there is no access id.
        storeActiveFlag(true);
        // A second add is ignored while the recording already has a cloud id and any state other
        // than none.
        if (CloudIdStore.hasCloudId(rec) && !getState(rec).equals(SyncManager.State.none)) {
            Logger3.info("CLOUD SYNC IGNORING add to backup since we already have cloud id and it has some state that isn't none. (state: " + getState(rec) + " cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
            return;
        }
        RecordingThumbnails.evictDirEntry(rec.getTmpDir(), rec.getId());
        String cloudId = CloudIdStore.getCloudId(rec);
        // Reused cloud id: pending state active is marked, the recording shows checking, and the
        // committer is asked whether a commit is already uploaded. AddToBackupCallback handles
        // what follows.
        if (cloudId != null) {
            Logger3.info("CLOUD SYNC addToBackup found exiting cloudId so checking if remote still ok. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
            new SyncState(rec, cloudId).setPendingBackupStateChange(CloudRecordingInfo.State.active).touchLastSyncCheckTime();
            putState(rec, SyncManager.State.checking);
            new CloudCommitter(cloud.openSession(), rec).hasUploadedCommit(new AddToBackupCallback(this, cloudId, rec));
        } else {
            // New cloud id: the persisted adding flag is set before the commit starts. That flag
            // makes getState report errorAdding if the recording goes stale.
            cloudId = CloudIdStore.createCloudId(rec);
            new SyncState(rec, cloudId).setAddingToBackup(true).touchLastSyncCheckTime();
            startCommit(cloudId, rec);
        }
    }

    public synchronized void removeFromBackup(final Recording rec) {
        String cloudId = CloudIdStore.getCloudId(rec);
        Logger3.info("CLOUD SYNC ==== removeFromBackup. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
        if (cloudId == null) {
            Logger3.info("CLOUD SYNC IGNORING remove since this recording isn't in cloud! (localId: " + rec.getId() + ")");
            return;
        }
        RecordingThumbnails.evictDirEntry(rec.getTmpDir(), rec.getId());
        SyncState syncState = new SyncState(rec, cloudId);
        // An add that never finished has nothing remote to delete. It is marked removed locally
        // and any scheduled work is cancelled, and CancelAddTask runs after the cancel.
        if (syncState.isAddingToBackup()) {
            Logger3.info("CLOUD SYNC Asked to remove recording that wasn't ever fully added so we can just mark deleted locally! (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
            syncState.setPaused(false).setAddingToBackup(false).setRemovedFromBackup(true);
            notifyWatchers(rec);
            cloud.cancel(cloudId, new CancelAddTask(this, rec));
        } else if (syncState.isRemovedFromBackup()) {
            Logger3.info("CLOUD SYNC IGNORING remove since this recording is already removed! (localId: " + rec.getId() + ")");
        } else {
            // Pending state deleted makes getState report removing from now on. A running transfer
            // is cancelled first, with MarkDeletedTask following; otherwise the deleted metadata
            // is committed at once.
            syncState.setPendingBackupStateChange(CloudRecordingInfo.State.deleted);
            if (getState(rec).isTransferring()) {
                cloud.cancel(cloudId, new MarkDeletedTask(this, rec, cloudId));
            } else {
                commitMetadataState(cloudId, rec, CloudRecordingInfo.State.deleted);
            }
        }
    }

    public synchronized void removeFromBackupInCloud(Recording rec, String cloudId) {
        removeFromBackupInCloud(rec, cloudId, null);
    }

    /**
     * info may be null, as in the two-argument overload. RemoveCallback receives the outcome of
     * the removal.
     */
    public synchronized void removeFromBackupInCloud(Recording rec, String cloudId, CloudRecordingInfo info) {
        Logger3.info("CLOUD SYNC ==== removeFromBackupInCloud. (cloudId: " + cloudId + ")");
        putState(rec, SyncManager.State.removing);
        Logger3.info("CLOUD SYNC Commit remove in cloud setting up. (cloudId: " + cloudId + ")");
        new CloudRecordingRemover(cloud.acquireChannel(cloudId), cloudId, info).remove(new RemoveCallback(this, rec));
        cloud.prioritize(cloudId);
    }

    /**
     * Disconnected: the state is cleared and the editor opens. Transferring: the recording shows
     * onbackup and its work is cancelled. Any other state is logged and ignored.
     */
    public synchronized void cancelRestore(final Recording rec) {
        String cloudId = CloudIdStore.getCloudId(rec);
        Logger3.info("CLOUD SYNC ==== cancelRestore. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
        if (cloudId == null) {
            Logger3.warn("CLOUD SYNC Ignoring cancel restore since recording isn't in cloud. (localId: " + rec.getId() + ")");
            return;
        }
        SyncManager.State state = getState(rec);
        if (state == SyncManager.State.disconnected) {
            Logger3.info("CLOUD SYNC cancelled for restore while disconnected. (cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
            clearState(rec);
            // invokeLater runs the task later on the AWT event thread, not inside this lock.
            EventQueue.invokeLater(new OpenEditorTask(this, rec));
            return;
        }
        if (state.isTransferring()) {
            putState(rec, SyncManager.State.onbackup);
            Logger3.info("CLOUD SYNC Trying to cancel any outsanding requests for this recording restore. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
            cloud.cancel(cloudId, new CancelRestoreTask(this, rec));
        } else {
            Logger3.warn("CLOUD SYNC Ignoring cancel restore since recording isn't in progress. (state: " + state + " localId: " + rec.getId() + ")");
        }
    }

    /**
     * Skips recordings that are paused or busy, meaning transferring, checking or pausing.
     * Otherwise it starts a remote check with fullsync false and no follow-up task.
     */
    public synchronized void checkBackup(Recording rec) {
        String cloudId = CloudIdStore.getCloudId(rec);
        Logger3.info("CLOUD SYNC ==== checkBackup. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
        if (!CloudIdStore.hasCloudId(rec)) {
            Logger3.warn("CLOUD SYNC Can't check since recording isn't in cloud! (localId: " + rec.getId() + ")");
            return;
        }
        SyncManager.State state = getState(rec);
        if (state == SyncManager.State.paused || state.isBusy()) {
            Logger3.info("CLOUD SYNC Not doing check since we are paused or busy. (state: " + state + " cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
            return;
        }
        checkRemote(rec, cloudId, false, null);
    }

    /**
     * Returns false only when a download is running. Recordings without a cloud id, or in state
     * none or removing, may be edited but are not tracked.
     */
    public synchronized boolean beginEdit(Recording rec) {
        if (!CloudIdStore.hasCloudId(rec)) {
            return true;
        }
        if (isBeingEdited(rec)) {
            return true;
        }
        SyncManager.State state = getState(rec);
        if (!state.isBackedUp()) {
            Logger3.info("CLOUD SYNC Recording has cloud id but isn't in backup so not tracking edits. (cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
            return true;
        }
        if (state == SyncManager.State.downloading) {
            Logger3.info("CLOUD SYNC Download going so not starting edit. (cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
            return false;
        } else {
            Logger3.info("CLOUD SYNC Marking edit in progress to prevent any downloads from starting. (cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
            // Replaces any recording tracked before and resets editState, so edits are counted
            // afresh for this recording.
            editingRecording = rec;
            editState = null;
            return true;
        }
    }

    public synchronized boolean isBeingEdited(Recording rec) {
        return editingRecording != null && rec.equals(editingRecording);
    }

    public synchronized void onEditCommit(ModSelections selections) {
        if (editingRecording == null) {
            return;
        }
        Recording rec = editingRecording;
        ModSelections.UndoPoint undoPoint = selections.getCurrentUndoPoint();
        SyncState syncState = new SyncState(rec, CloudIdStore.getCloudId(rec));
        // The publish-setup commit is skipped only for an unedited video download that is still
        // being added. In any other case it is handled like a normal commit.
        if (syncState.hasVideoDownloadPath() && syncState.isAddingToBackup() && undoPoint.getName().equals(ModSelections.publishSetupName)) {
            Logger3.info("CLOUD SYNC Ignoring publish setup commit on unedited cloud video download. (cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
            return;
        }
        // Any undo point whose name starts with "published." is skipped.
        if (undoPoint.getName().startsWith("published.")) {
            Logger3.info("CLOUD SYNC Ignoring publish commit since we shouldn't need to sync. (cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
            return;
        }
        long commitId = undoPoint.getCommitId();

        Logger3.info("CLOUD SYNC Marking edit new commit. (cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
        // The stored commit id marks the recording as having a new commit, which getState reports
        // as errorUploading once stale.
        syncState.setNewCommitId(Long.valueOf(commitId));
        editState = SyncManager.EditState.full;
    }

    public synchronized void onMetadataEdit() {
        if (editingRecording == null) {
            return;
        }
        Recording rec = editingRecording;
        SyncState syncState = new SyncState(rec, CloudIdStore.getCloudId(rec));
        // A video download that is still being added and has no commit id gets commit id 0 and a
        // full edit. Then the branches below leave full as it is.
        if (syncState.hasVideoDownloadPath() && syncState.isAddingToBackup() && !syncState.hasNewCommitId()) {
            Logger3.info("CLOUD SYNC Metadata change on uncommited video download so marking full commit. (cloudId: " + CloudIdStore.getCloudId(editingRecording) + " localId: " + editingRecording.getId() + ")");
            syncState.setNewCommitId(Long.valueOf(0L));
            editState = SyncManager.EditState.full;
        }
        if (editState == null) {
            Logger3.info("CLOUD SYNC Marking edit new metadata edit. (cloudId: " + CloudIdStore.getCloudId(editingRecording) + " localId: " + editingRecording.getId() + ")");
            editState = SyncManager.EditState.metadata;
        } else if (editState == SyncManager.EditState.full) {
            Logger3.info("CLOUD SYNC NOT Marking edit new metadata edit since we have real commit pending. (cloudId: " + CloudIdStore.getCloudId(editingRecording) + " localId: " + editingRecording.getId() + ")");
        }
    }

    /**
     * The edit fields are cleared before any early return, so the edit always ends even when
     * nothing is committed.
     */
    public synchronized void endEdit() {
        if (editingRecording == null) {
            return;
        }
        Recording rec = editingRecording;
        SyncManager.EditState editEdit = editState;
        editingRecording = null;
        editState = null;
        if (!isSyncActive()) {
            Logger3.info("CLOUD SYNC disabled so ignoring commit.");
            return;
        }
        Logger3.info("CLOUD SYNC Clearing edit in progress to allow downloads. (cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
        if (editEdit == null) {
            Logger3.info("CLOUD SYNC Nothing edited so nothing to commit. (cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
            return;
        }
        if (getState(rec) == SyncManager.State.paused) {
            Logger3.info("CLOUD SYNC Backup is paused so not doing commit. (cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
            return;
        }
        String cloudId = CloudIdStore.getCloudId(rec);
        // CommitAccessCallback receives the kind of edit captured above, because the fields have
        // already been reset.
        checkAccess(new CommitAccessCallback(this, editEdit, cloudId, rec));
    }

    public synchronized void checkLocation(Location loc) {
        checkLocation(loc, false);
    }

    /**
     * Deduplication is by loc.getTrial(), so two locations with the same trial share one running
     * check.
     */
    private synchronized void checkLocation(final Location loc, final boolean forceCheck) {
        if (!isSyncActive()) {
            Logger3.info("CLOUD SYNC not active on this computer so not checking!");
            return;
        }
        if (checkingLocations.contains(loc.getTrial())) {
            Logger3.info("CLOUD SYNC check in progress already for location: " + loc);
            return;
        }
        checkingLocations.add(loc.getTrial());
        checkAccess(new LocationCheckCallback(this, loc, forceCheck));
    }

    public synchronized void checkLocationForce(Location loc) {
        checkLocation(loc, true);
    }

    /**
     * The cloud id and restoring flag are saved before the download starts, so getState already
     * sees a restore in progress.
     */
    public synchronized void restoreToLocation(String cloudId, Recording rec, String pathId) {
        Logger3.info("CLOUD SYNC VIDEO Download to location setting up. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
        CloudIdStore.storeCloudId(rec, cloudId);
        new SyncState(rec, cloudId).setRestoring(true).setVideoDownloadPath(pathId).touchLastSyncCheckTime();
        startVideoDownload(cloudId, rec, pathId);
    }

    public synchronized void restoreRecording(final String cloudId, final Recording rec) {
        startRestoreDownload(cloudId, rec);
    }

    public synchronized void checkOnDelete(final Recording rec) {
        if (!isSyncActive()) {
            Logger3.info("CLOUD SYNC disabled so ignoring check on delete.");
            return;
        }
        checkAccess(new DeleteCheckCallback(this, rec));
    }

    /**
     * Not synchronized itself, but getState is. Objects that are not recordings always pass. A
     * recording is kept (false) while it is transferring, checking or pausing.
     */
    @Override
    public boolean matches(LocationObject lobj) {
        if (!(lobj instanceof Recording)) {
            return true;
        }
        SyncManager.State state = getState((Recording) lobj);
        if (state.isBusy()) {
            Logger3.info("CLOUD SYNC Not deleteing object since its working on sync with state: " + state + " (cloudId: " + CloudIdStore.getCloudId(lobj) + " localId: " + lobj.getId() + ")");
            return false;
        } else {
            return true;
        }
    }

    public synchronized void fixErrorState(Recording rec) {
        SyncManager.State state = getState(rec);
        if (!state.isError()) {
            Logger3.warn("CLOUD SYNC Recording not in error state so nothing to fix! (state: " + state + " cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
            return;
        }
        Logger3.info("CLOUD SYNC ==== fixErrorState Fixing recording in error state. (state: " + state + " cloudId: " + CloudIdStore.getCloudId(rec) + " localId: " + rec.getId() + ")");
        // default only catches states that are not listed, such as errorICloud, which this method
        // leaves as it is.
        switch (state) {
            default:
                break;
            // errorAdding only arises while the persisted adding flag is set, so removeFromBackup
            // takes its branch that marks the recording removed locally.
            case errorAdding:
                removeFromBackup(rec);
                break;
            case errorRestoring:
            case errorRestoringMobile:
                clearState(rec);
                // The short-lived state is cleared before the editor cancels the restore.
                Editor.cancelRestore(rec);
                break;
            case errorDownloading:
            case errorUploading:
            case errorRemoving:
                clearState(rec);
                break;
        }
    }

    private synchronized void startRestoreDownload(String cloudId, Recording rec) {
        Logger3.info("CLOUD SYNC RESTORE Download to location setting up. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
        CloudIdStore.storeCloudId(rec, cloudId);
        new SyncState(rec, cloudId).setRestoring(true).touchLastSyncCheckTime();
        startDownload(cloudId, rec);
    }

    /**
     * The downloading pair is passed to the task as its progress holder, and the channel is moved
     * up in the scheduler.
     */
    final synchronized void startVideoDownload(String cloudId, Recording rec, String pathId) {
        File videoFile = rec.getTmpDir().getVideoFile(TmpDir.VideoFileType.h264, rec.getId());
        Pair progress = putState(rec, SyncManager.State.downloading);
        cloud.acquireChannel(cloudId).get(new VideoDownloadTask(this, pathId, videoFile, cloudId, rec, progress, videoFile));
        cloud.prioritize(cloudId);
    }

    /**
     * Resumes from the persisted etag and the cached spans returned by getDownloadSpans.
     */
    synchronized void startDownload(String cloudId, Recording rec) {
        Pair progress = putState(rec, SyncManager.State.downloading);
        Logger3.info("CLOUD SYNC Download setting up. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
        String etag = new SyncState(rec, cloudId).getCurrentETag();
        DownloadSpansInProgress spans = getDownloadSpans(rec);
        new CloudDownloadTask(cloud.acquireChannel(cloudId), rec, spans).startDownload2(etag, new DownloadListener(this, cloudId, rec, progress, spans));
    }

    synchronized void saveDownloadProgress(String cloudId, Recording rec, DownloadSpansInProgress spans) {
        new SyncState(rec, cloudId).setDownloadProgressSpans(spans);
    }

    /**
     * ce null means the download failed. On success it reports restored size in KB when restoring
     * and downloaded size otherwise, then saves the new etag and the removed flag from the remote
     * state. It also clears restoring and resets the spans.
     */
    synchronized void finishDownload(String cloudId, Recording rec, CloudRecordingEntry ce) {
        SyncState syncState = new SyncState(rec, cloudId);
        if (ce != null) {
            if (syncState.isRestoring()) {
                policy.reportRestored(cloudId, ce.getInfo().getSizeKB());
            } else {
                policy.reportDownloaded(cloudId, ce.getSize());
            }
            syncState.setCurrentETag(ce.getName()).setRemovedFromBackup(ce.getInfo().getState() == CloudRecordingInfo.State.deleted).setRestoring(false).setDownloadProgressSpans(new DownloadSpansInProgress()).touchLastSyncCheckTime();
            // Dropping the cache makes the next getDownloadSpans read the now-empty persisted
            // spans.
            downloadSpans.remove(rec.getId());
            clearState(rec);
        } else {
            // On failure the restoring flag is kept, so it selects errorRestoring or
            // errorDownloading. Saved spans are left untouched.
            setState(rec, syncState.isRestoring() ? SyncManager.State.errorRestoring : SyncManager.State.errorDownloading);
        }
    }

    /**
     * Puts uploading first and passes that pair to CommitTask as progress.
     */
    final synchronized void startCommit(String cloudId, Recording rec) {
        Pair progress = putState(rec, SyncManager.State.uploading);
        Logger3.info("CLOUD SYNC Commit setting up. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
        cloud.schedule(cloudId, new CommitTask(this, cloudId, rec, progress));
        cloud.prioritize(cloudId);
    }

    synchronized void commitMetadataState(String cloudId, Recording rec, CloudRecordingInfo.State newState) {
        putState(rec, SyncManager.State.uploading);
        Logger3.info("CLOUD SYNC Commit metadata setting up. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
        new CloudCommitter(cloud.acquireChannel(cloudId), rec).commitMetadata(newState, new MetadataCommitCallback(this, cloudId, rec, newState));
        cloud.prioritize(cloudId);
    }

    /**
     * result null means the commit failed. The report category is chosen from the adding flag and
     * newState before the flags below are reset.
     */
    synchronized void finishMetadataCommit(String cloudId, Recording rec, CloudRecordingInfo.State newState, CloudCommitResult result) {
        SyncState syncState = new SyncState(rec, cloudId);
        if (result != null) {
            if (syncState.isAddingToBackup()) {
                policy.reportAdded(cloudId, result.getSize(), rec.generateId().getDuration());
            } else if (newState == CloudRecordingInfo.State.deleted) {
                policy.reportRemoved(cloudId, result.getSize());
            } else {
                policy.reportUploaded(cloudId, result.getSize());
            }
            // Clears the commit id, adding, failed and paused flags together. The removed flag is
            // set only when newState is deleted.
            syncState.setCurrentETag(result.getEtag()).setNewCommitId((Long) null).setAddingToBackup(false).setCommitFailed(false).setPaused(false).setRemovedFromBackup(newState == CloudRecordingInfo.State.deleted).touchLastSyncCheckTime();
            clearState(rec);
        } else {
            // The failed flag outlasts this session, so getState reports errorAdding or
            // errorUploading later too.
            syncState.setCommitFailed(true);
            setState(rec, syncState.isAddingToBackup() ? SyncManager.State.errorAdding : SyncManager.State.errorUploading);
        }
    }

    /**
     * Replaces any earlier entry with progress 0 and returns the new pair to callers that hand it
     * to tasks.
     */
    private synchronized Pair putState(Recording rec, SyncManager.State state) {
        Pair pair = new Pair(state, 0);
        stateByLocalId.put(rec.getId(), pair);
        notifyWatchers(rec);
        return pair;
    }

    /**
     * Removes only when the current state is exactly the given one, so a state set later by
     * another path is not wiped.
     */
    synchronized void removeStateIf(Recording rec, SyncManager.State state) {
        Pair pair = (Pair) stateByLocalId.get(rec.getId());
        if (pair != null && pair.getFirst() == state) {
            stateByLocalId.remove(rec.getId());
            notifyWatchers(rec);
        }
    }

    final synchronized void clearState(Recording rec) {
        setState(rec, null);
    }

    /**
     * null removes the entry. Any other state gets a new pair with progress 0. Watchers are
     * notified in both cases.
     */
    synchronized void setState(Recording rec, SyncManager.State state) {
        if (state == null) {
            stateByLocalId.remove(rec.getId());
        } else {
            stateByLocalId.put(rec.getId(), new Pair(state, 0));
        }
        notifyWatchers(rec);
    }

    /**
     * Runs watcher callbacks synchronously while holding the manager lock. An exception from one
     * watcher is logged and does not stop the others.
     */
    final synchronized void notifyWatchers(Recording rec) {
        for (Iterator i$ = watchers.iterator(); i$.hasNext(); ) {
            Pair watcher = (Pair) i$.next();
            try {
                if (((String) watcher.getFirst()).equals(rec.getId()) || ((String) watcher.getFirst()).equals("WATCH-ALL")) {
                    ((ResultCallback) watcher.getSecond()).onResult(rec);
                }
            } catch (Exception e) {
                Logger3.error("CLOUD SYNC Failed to notify watcher!", e);
            }
        }
    }

    SyncRecordings.SyncCallBack syncCallBack(final ResultCallback cb) {
        return syncCallBack(false, cb);
    }

    private SyncRecordings.SyncCallBack syncCallBack(boolean localOnly, ResultCallback cb) {
        return new RecordingSyncCallback(this, localOnly, cb);
    }

    /**
     * Touching the check time keeps getState from treating the recording as stale in this session.
     */
    final synchronized void markSyncChecked(String cloudId, Recording rec) {
        new SyncState(rec, cloudId).touchLastSyncCheckTime();
    }

    /**
     * Runs only when nothing is tracked, or the tracked state is checking or an error. Paused or
     * edited recordings are skipped. For example, with uploading in progress, a request for
     * downloading is logged and not run.
     */
    synchronized void runIfAllowed(final Recording rec, SyncManager.State state, Runnable run) {
        if (getState(rec) == SyncManager.State.paused) {
            Logger3.info("CLOUD SYNC recording is paused so not running new state: " + state + " (localId: " + rec.getId() + ")");
            return;
        }
        if (editingRecording != null && rec.getId().equals(editingRecording.getId())) {
            Logger3.info("CLOUD SYNC recording is being edited so not running new state: " + state + " (localId: " + rec.getId() + ")");
            return;
        }
        Pair info = (Pair) stateByLocalId.get(rec.getId());
        if (info == null || info.getFirst() == SyncManager.State.checking || ((SyncManager.State) info.getFirst()).isError()) {
            if (info != null) {
                SyncManager.State existing = (SyncManager.State) info.getFirst();
                Logger3.info("CLOUD SYNC recording doing something else but we're going to do this anyway: " + state + " (in progress state: " + existing + " localId: " + rec.getId() + ")");
            }
            run.run();
        } else {
            SyncManager.State existing = (SyncManager.State) info.getFirst();
            if (existing == state) {
                Logger3.info("CLOUD SYNC recording already in progress with same state: " + state + " localId: " + rec.getId() + ")");
            } else {
                Logger3.info("CLOUD SYNC recording doing something else so not doing: " + state + " (in progress state: " + existing + " localId: " + rec.getId() + ")");
            }
        }
    }

    /**
     * Without a cloud id the delete runs at once. A running download is cancelled first and
     * RetryDeleteTask follows. Paused, uploading or restoring recordings are deleted without a
     * check, and all others get a full remote check that ends in DeleteWhenIdleTask.
     */
    synchronized void checkBeforeDelete(final Recording rec, final Runnable run) {
        String cloudId = CloudIdStore.getCloudId(rec);
        if (cloudId == null) {
            run.run();
            return;
        }
        Logger3.info("CLOUD SYNC Checking recording before delete. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
        SyncManager.State state = getState(rec);
        if (state == SyncManager.State.downloading) {
            Logger3.info("CLOUD SYNC Download in progress so cancelling so we can delete. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
            cloud.cancel(cloudId, new RetryDeleteTask(this, cloudId, rec, run));
        } else if (state == SyncManager.State.paused) {
            Logger3.info("CLOUD SYNC Backup is paused on recording so assuming delete ok! (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
            run.run();
        } else if (state == SyncManager.State.uploading) {
            Logger3.info("CLOUD SYNC Backup is upload recording so we don't need to check it. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
            run.run();
        } else if (hasPendingCommit(rec)) {
            Logger3.info("CLOUD SYNC Backup is restoring recording so we don't need to check it. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
            run.run();
        } else {
            checkRemote(rec, cloudId, true, new DeleteWhenIdleTask(this, rec, cloudId, run));
        }
    }

    /**
     * Not synchronized, but every caller here holds the lock. fullsync is passed on as the
     * localOnly argument of syncCallBack.
     */
    private void checkRemote(Recording rec, String cloudId, boolean fullsync, Runnable run) {
        Logger3.info("CLOUD SYNC checking recording. (cloudId: " + cloudId + " localId: " + rec.getId() + ")");
        putState(rec, SyncManager.State.checking);
        SyncRecordings syncCmd = new SyncRecordings(cloud.openSession());
        // Passes 30000L to SyncRecordings.setSince for this check.
        syncCmd.setSince(30000L);
        syncCmd.syncLocationObject(rec, syncCallBack(fullsync, new CheckDoneCallback(this, cloudId, rec, run)));
    }

    /**
     * Needs an access id and backups enabled in the editor. The flag is kept per account under
     * "SyncManagerIsActive-" plus the access id and defaults to false.
     */
    final boolean isSyncActive() {
        if (CloudIdStore.getAccessId() == null || !Editor.isBackupEnabled()) {
            return false;
        } else {
            return ((Boolean) Editor.getPrefs().pref("SyncManagerIsActive-" + CloudIdStore.getAccessId(), (Object) Boolean.valueOf(false))).booleanValue();
        }
    }

    /**
     * Stores the flag under the current access id and saves the preferences at once.
     */
    void storeActiveFlag(boolean enabled) {
        if (CloudIdStore.getAccessId() == null) {
            throw new IllegalStateException("No accessId so can't set that backups are enabled!");
        } else {
            Editor.getPrefs().put("SyncManagerIsActive-" + CloudIdStore.getAccessId(), Boolean.valueOf(enabled)).save();
        }
    }

    /**
     * Returns null when no access id was ever stored, which leaves sync inactive.
     */
    private String readAccessId() {
        return (String) Editor.getPrefs().pref("SyncManagerLastAccessId", (Object) null);
    }

    void storeAccessId(String accessId) {
        Editor.getPrefs().put("SyncManagerLastAccessId", accessId).save();
    }

    public enum AccessState {

    	    Granted,
    	    Denied,
    	    Unknown 

    }

    public enum EditState {

    	    metadata,
    	    full 

    }

    public enum State {

    	    none,
    	    checking,
    	    insync,
    	    downloading,
    	    uploading,
    	    paused,
    	    pausing,
    	    removing,
    	    disconnected,
    	    errorAdding,
    	    errorRemoving,
    	    errorRestoring,
    	    errorRestoringMobile,
    	    errorUploading,
    	    errorDownloading,
    	    errorICloud,
    	    wrongaccess,
    	    onbackup;

    	    /**
    	     * True for every state except none and removing, including the error states and
    	     * disconnected.
    	     */
    	    public boolean isBackedUp()
    	    {
    	        return this != none && this != removing;
    	    }

    	    /**
    	     * True only for downloading and uploading. rushRecording, removeFromBackup and
    	     * cancelRestore rely on this check.
    	     */
    	    public boolean isTransferring()
    	    {
    	        return this == downloading || this == uploading;
    	    }

    	    /**
    	     * Transfers plus checking and pausing. checkBackup and matches use it to hold off new
    	     * work or deletion.
    	     */
    	    public boolean isBusy()
    	    {
    	        return isTransferring() || this == checking || this == pausing;
    	    }

    	    /**
    	     * Same set as isTransferring. countActive uses this one.
    	     */
    	    public boolean isTransferActive()
    	    {
    	        return this == downloading || this == uploading;
    	    }

    	    /**
    	     * Based on the name prefix, so the seven error states count, wrongaccess does not, and
    	     * a new constant starting with "error" counts automatically.
    	     */
    	    public boolean isError()
    	    {
    	        return name().startsWith("error");
    	    } 

    }
}
