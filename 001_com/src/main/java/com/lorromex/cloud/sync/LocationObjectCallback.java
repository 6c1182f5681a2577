/*
 * Receives the remote recordings map loaded for a single location object. If the object has a
 * cloud id, it passes the map to SyncRecordings.syncRecording, and it then reports completion
 * through the SyncCallBack.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudIdStore;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.LocationObject;

import java.util.Map;

class LocationObjectCallback implements ResultCallback {
    private final SyncRecordings owner;
    private final LocationObject locationObject;
    private final SyncRecordings.SyncCallBack callback;

    LocationObjectCallback(SyncRecordings owner, LocationObject locationObject, SyncRecordings.SyncCallBack callback) {
        this.owner = owner;
        this.locationObject = locationObject;
        this.callback = callback;
    }

    public void onRecordingsLoaded(Map map) {
        // A null map is only logged here and processing continues. syncRecording treats a null map
        // as a failed list load and then acts only when a commit failed.
        if (map == null) {
            Logger3.warn("CLOUD RECORDINGS Failed to get recordings list so can't do location object sync!");
        }
        try {
            if (CloudIdStore.hasCloudId(this.locationObject)) {
                this.owner.syncRecording(map, this.locationObject, this.callback);
            }
            // True is reported even when the object has no cloud id and nothing was synced; only
            // an exception reports false.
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
