/*
 * Supplies the recordings shown for one location by merging the local store's objects with cloud
 * recordings that have no local copy. getObjects reads the local set first. When cloudOnly is
 * false and sync is active, it then builds a cloud list from the cached videos and the entries a
 * backup session reports, dropping cached entries whose ids were deleted. Each cloud entry whose
 * id matches no local object's cloud id, and that the sync manager is not removing, is wrapped and
 * added. The call also records whether any cloud entries were found, and hasUnsyncedCloud reports
 * that value from the most recent call.
 */
package com.lorromex.cloud;

import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.Logger3;
import com.lorromex.editor.Editor;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.RecordingSource;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CloudAndLocalLocationObjectSource implements RecordingSource {
    private Location store;
    private boolean keepEmpty;
    private boolean cloudOnly;
    private boolean hasUnsyncedCloud;

    public CloudAndLocalLocationObjectSource(Location localSource, boolean cloudOnly, boolean showEmpty) {
        this.store = localSource;
        this.cloudOnly = cloudOnly;
        this.keepEmpty = showEmpty;
    }

    @Override
    public synchronized Set getObjects() {
        Set localRecordings = store.getObjects();
        Set merged = new HashSet(localRecordings);

        Set cloudRecordingsInOrder = Collections.emptySet();
        // Cloud entries are gathered only when cloudOnly is false and the sync manager is active;
        // otherwise the list stays empty and only local objects can be returned.
        if (!cloudOnly && Editor.getSyncManager().isActive()) {
            cloudRecordingsInOrder = Editor.getCloudVideos().getCachedVideos();

            try {
                CloudRecordingManager cloudRecordingManager = new CloudRecordingManager(Editor.getBackupClient().openSession());
                CloudIdSets sets = cloudRecordingManager.getRecordings();
                if (sets != null) {
                    Set cloudRecordings = sets.getIds();
                    // The reported entries are taken out before the deleted-id pass and put back
                    // after it, so a reported entry survives even when its id is also listed as
                    // deleted.
                    cloudRecordingsInOrder.removeAll(cloudRecordings);

                    // Drop cached recordings whose id was deleted in the cloud.
                    for (String id : (Set<String>) sets.getDeletedIds()) {
                        for (CloudRecording cloudRecording : (Set<CloudRecording>) cloudRecordingsInOrder) {
                            if (cloudRecording.getId().equals(id)) {
                                cloudRecordingsInOrder.remove(cloudRecording);
                                // Leaving the for-each right after the remove keeps its iterator
                                // from advancing over a changed set; only the first cached entry
                                // per deleted id is removed.
                                break;
                            }
                        }
                    }

                    cloudRecordingsInOrder.addAll(cloudRecordings);
                }
            } catch (Exception e) {
                // A failure opening the session or listing recordings is only logged, so the
                // cached entries loaded so far are still used.
                Logger3.logError("Failed to load cloud recordings and videos already cached.", e);
            }
        }

        // This is true when any cloud entry came through, even if every one is later skipped
        // because a local copy has the same cloud id.
        hasUnsyncedCloud = !cloudRecordingsInOrder.isEmpty();

        // With an empty local store and keepEmpty false, nothing is returned, not even cloud
        // entries, although hasUnsyncedCloud may already be true.
        if (!localRecordings.isEmpty() || keepEmpty) {
            for (CloudRecording cloudRecording : (Set<CloudRecording>) cloudRecordingsInOrder) {
                if (!containsCloudId(localRecordings, cloudRecording.getId())) {
                    com.lorromex.userdata.CloudRecording cloudAndLocal = new com.lorromex.userdata.CloudRecording(store, cloudRecording);
                    // Entries the sync manager is in the middle of removing are hidden from the
                    // result.
                    if (Editor.getSyncManager().getState(cloudAndLocal) != SyncManager.State.removing) {
                        merged.add(cloudAndLocal);
                    }
                }
            }

            return merged;
        } else {
            return Collections.emptySet();
        }
    }

    public boolean hasUnsyncedCloud() {
        return hasUnsyncedCloud;
    }

    /** Equal for the same location and flags, so ObjectButtonMapper keeps its buttons from load to load. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CloudAndLocalLocationObjectSource)) return false;
        CloudAndLocalLocationObjectSource that = (CloudAndLocalLocationObjectSource) o;
        return store.equals(that.store) && cloudOnly == that.cloudOnly && keepEmpty == that.keepEmpty;
    }

    @Override
    public int hashCode() {
        // Hashing only the store stays consistent with equals, because equal sources always share
        // an equal store.
        return store.hashCode();
    }

    @Override
    public String toString() {
        return "CloudAndLocalLocationObjectSource{" +
                "m_location=" + store +
                '}';
    }

    /**
     * This is a linear scan of the local objects, and objects that have no cloud id never match.
     */
    private boolean containsCloudId(Set localsInfos, String mCloudId) {
        for (LocationObject locationObject : (Set<LocationObject>) localsInfos) {
            String vid = CloudIdStore.getCloudId(locationObject);
            if (vid != null && vid.equals(mCloudId)) {
                return true;
            }
        }
        return false;
    }
}
