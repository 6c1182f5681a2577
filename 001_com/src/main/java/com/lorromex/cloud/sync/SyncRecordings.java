/*
 * Decides which sync action each backed-up recording needs by comparing its local SyncState with
 * the remote record list. syncAllRecordings and syncLocationObject both load the list from the
 * stored timestamp through a new CloudRecordingManager. The loaded map goes to
 * LocationRecordingsCallback or LocationObjectCallback, which call syncRecording for each
 * recording with a cloud id. syncRecording reports its verdict through SyncCallBack.onUpdate, and
 * the callbacks then call onFinished. setSince must be called before a load if a timestamp other
 * than zero is wanted.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudRecordingInfo;
import com.lorromex.cloud.CloudIdStore;
import com.lorromex.cloud.CloudRecordingInfo.State;
import com.lorromex.cloud.CloudRecordingManager;
import com.lorromex.cloud.CloudStorage;
import com.lorromex.cloud.records.CloudRecord;
import com.lorromex.common.Logger3;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

import java.util.Map;

class SyncRecordings {
    private CloudStorage api;
    /**
     * Timestamp passed to loadListAt; it stays 0 until setSince is called.
     */
    private long since;

    SyncRecordings(CloudStorage api) {
        this.api = api;
    }

    public void setSince(long since) {
        this.since = since;
    }

    /**
     * Each call builds a new CloudRecordingManager; the loaded list is handed to
     * LocationRecordingsCallback, which syncs every recording object in store.
     */
    public void syncAllRecordings(Location store, SyncRecordings.SyncCallBack callback) {
        new CloudRecordingManager(this.api).loadListAt(this.since, new LocationRecordingsCallback(this, callback, store));
    }

    public void syncLocationObject(LocationObject object, SyncRecordings.SyncCallBack callback) {
        new CloudRecordingManager(this.api).loadListAt(this.since, new LocationObjectCallback(this, object, callback));
    }

    /**
     * Decides one Update for one object and reports it through callback.onUpdate. Some paths
     * report nothing: a null map without a failed commit, a recording missing remotely that is not
     * being added to backup, or a recording removed remotely that is already removed locally. The
     * object is cast to Recording, so it must be one.
     */
    final void syncRecording(Map map, LocationObject object, SyncRecordings.SyncCallBack callback) {
        String cloudId = CloudIdStore.getCloudId(object);
        SyncState state = callback.getSyncState(cloudId, (Recording) object);
        // A null map means the list failed to load, and only a failed commit is acted on, by
        // asking for an upload retry.
        if (map == null) {
            if (state.isCommitFailed()) {
                Logger3.info((Object) ("CLOUD RECORDINGS Local recording needs upload retry. (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
                callback.onUpdate(SyncRecordings.SyncCallBack.Update.upload, cloudId, (Recording) object);
                return;
            }
            return;
        }
        CloudRecord remoteRecord = (CloudRecord) map.get(cloudId);
        // No remote entry for this id. A restore with a video download path asks for
        // retryImportVideo. A recording not being added to backup gets no update. An add without a
        // download path, or with a new commit id, asks for upload. Anything else gets none.
        if (remoteRecord == null) {
            if (state.isRestoring() && state.getVideoDownloadPath() != null) {
                Logger3.info((Object) ("CLOUD RECORDINGS Local recording needs to finish downloading video. (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
                callback.onUpdate(SyncRecordings.SyncCallBack.Update.retryImportVideo, cloudId, (Recording) object);
                return;
            } else if (!state.isAddingToBackup()) {
                Logger3.info((Object) ("CLOUD RECORDINGS Local recording isn't listed in remote recordings list: (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
                return;
            } else if (!state.hasVideoDownloadPath() || state.hasNewCommitId()) {
                Logger3.info((Object) ("CLOUD RECORDINGS Local recording needs to finish being added. (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
                callback.onUpdate(SyncRecordings.SyncCallBack.Update.upload, cloudId, (Recording) object);
                return;
            } else {
                Logger3.info((Object) ("CLOUD RECORDINGS Local cloud recording isn't listed in remote recordings list but no local changes yet: (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
                callback.onUpdate(SyncRecordings.SyncCallBack.Update.none, cloudId, (Recording) object);
                return;
            }
        }
        // A differing eTag means the remote has a newer version; a differing commit id means local changes are not uploaded yet.
        boolean hasNewEtag = !state.getCurrentETag().equals(remoteRecord.getETag());
        // A null new commit id means no local commit is pending, so it never counts as new.
        // Example: local 7 against remote 5 gives true, and 5 against 5 gives false.
        boolean hasNewCommitId = state.getNewCommitId() != null && state.getNewCommitId().longValue() != remoteRecord.getCommitId();
        // A pending active or deleted change is acted on only when the eTags match. Otherwise it
        // is logged, and the remote-change checks below decide.
        if (state.getPendingBackupStateChange() != null) {
            if (!hasNewEtag) {
                // A state change is requested only when the remote differs from the pending state:
                // a removed remote with pending active, or a live remote with pending deleted.
                if (remoteRecord.isRemoved() && state.getPendingBackupStateChange() == CloudRecordingInfo.State.active) {
                    Logger3.info((Object) ("CLOUD RECORDINGS Local recording is pending active state change. (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
                    callback.onUpdate(SyncRecordings.SyncCallBack.Update.stateChange, cloudId, (Recording) object);
                    return;
                } else if (!remoteRecord.isRemoved() && state.getPendingBackupStateChange() == CloudRecordingInfo.State.deleted) {
                    Logger3.info((Object) ("CLOUD RECORDINGS Local recording is pending delete state change. (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
                    callback.onUpdate(SyncRecordings.SyncCallBack.Update.stateChange, cloudId, (Recording) object);
                    return;
                } else {
                    Logger3.info((Object) ("CLOUD RECORDINGS Local recording is pending state change but remote is already at that state: " + state.getPendingBackupStateChange() + " (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
                }
            } else {
                Logger3.info((Object) ("CLOUD RECORDINGS Local recording is pending state change but remote has new download so ignoring state change: " + state.getPendingBackupStateChange() + " (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
            }
        }
        // A remote removal that is already mirrored locally ends here. Otherwise execution falls
        // through, so that the eTag and commit comparison can fetch the latest.
        if (remoteRecord.isRemoved()) {
            if (state.isRemovedFromBackup()) {
                Logger3.info((Object) ("CLOUD RECORDINGS Local recording is removed from backup so ignoring recordings list: (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
                return;
            } else {
                Logger3.info((Object) ("CLOUD RECORDINGS Local recording is removed from backup but not marked yet so getting latest. (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
            }
        }
        // Both sides changed gives conflict, one side alone gives download or upload, and neither
        // gives none. Example: different eTags with local commit 7 against remote 5 gives
        // conflict.
        if (hasNewEtag && hasNewCommitId) {
            Logger3.info((Object) ("CLOUD RECORDINGS Local recording conflict!. (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
            callback.onUpdate(SyncRecordings.SyncCallBack.Update.conflict, cloudId, (Recording) object);
        } else if (hasNewEtag) {
            Logger3.info((Object) ("CLOUD RECORDINGS Local recording needs download. (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
            callback.onUpdate(SyncRecordings.SyncCallBack.Update.download, cloudId, (Recording) object);
        } else if (hasNewCommitId) {
            Logger3.info((Object) ("CLOUD RECORDINGS Local recording needs upload. (cloudId: " + cloudId + " localId: " + object.getId() + ")"));
            callback.onUpdate(SyncRecordings.SyncCallBack.Update.upload, cloudId, (Recording) object);
        } else {
            callback.onUpdate(SyncRecordings.SyncCallBack.Update.none, cloudId, (Recording) object);
        }
    }

    /**
     * Supplied to syncAllRecordings or syncLocationObject. getSyncState gives the local state for
     * each recording, onUpdate receives each verdict, and onFinished is called once after all of
     * them.
     */
    public interface SyncCallBack {
        public void onFinished(boolean success);

        public SyncState getSyncState(String cloudId, Recording store);

        public void onUpdate(SyncCallBack.Update update, String cloudId, Recording store);

        /**
         * Actions syncRecording can request: upload when a local commit or add is unfinished,
         * download when the remote eTag changed, retryImportVideo for a restore with a video path,
         * stateChange when a pending active or deleted state differs from the remote, conflict
         * when both sides changed, and none.
         */
        public enum Update {
            none,
            upload,
            download,
            retryImportVideo,
            stateChange,
            conflict
        }
    }
}
