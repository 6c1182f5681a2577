/*
 * Receives the remote recordings map for a whole Location. It syncs each recording object in it
 * that has a cloud id through SyncRecordings.syncRecording, then reports the outcome once via
 * onFinished.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudRecordingInfo;
import com.lorromex.cloud.CloudIdStore;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.LocationObject.Type;

import java.util.Map;
import java.util.Set;

class LocationRecordingsCallback implements ResultCallback {
    private final SyncRecordings owner;
    private final SyncRecordings.SyncCallBack callback;
    private final Location store;

    LocationRecordingsCallback(SyncRecordings owner, SyncRecordings.SyncCallBack callback, Location store) {
        this.owner = owner;
        this.callback = callback;
        this.store = store;
    }

    public void onRecordingsLoaded(Map map) {
        // Unlike the single-object callback, a missing list stops the whole pass here and reports
        // failure.
        if (map == null) {
            Logger3.warn("CLOUD RECORDINGS Failed to get recordings list so can't do location sync!");
            this.callback.onFinished(false);
            return;
        }
        try {
            // Every matching object is checked against the same map; objects without a cloud id
            // are skipped.
            for (LocationObject locationObject : (Set<LocationObject>) this.store.getObjects(LocationObject.Type.recording)) {
                if (CloudIdStore.hasCloudId(locationObject)) {
                    this.owner.syncRecording(map, locationObject, this.callback);
                }
            }
            this.callback.onFinished(true);
        } catch (Exception e) {
            Logger3.error("CLOUD RECORDINGS Failed to run sync!", e);
            this.callback.onFinished(false);
        }
    }

    @Override
    public void onResult(Object result) {
        onRecordingsLoaded((Map) result);
    }
}
