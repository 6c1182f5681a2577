/*
 * Acts on the access check made before syncing a location's recordings. A denied or failed check
 * drops the location's trial from checkingLocations at once. A granted one opens a session and
 * syncs all recordings there, and LocationCheckDoneCallback removes the trial once that sync
 * reports back.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.Log;
import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.Location;

class LocationCheckCallback implements ResultCallback {

    final SyncManager owner;
    final Location location;
    final boolean withDelay;

    LocationCheckCallback(SyncManager owner, Location location, boolean withDelay) {
        this.owner = owner;
        this.location = location;
        this.withDelay = withDelay;
    }

    public void onAccessState(SyncManager.AccessState accessState) {
        if (accessState != SyncManager.AccessState.Granted) {
            Log.info("CLOUD SYNC access either had error or was denied so not checking location: " + location);
            // clear out this location
            synchronized (this.owner) {
                this.owner.checkingLocations.remove(this.location.getTrial());
            }
            return;
        }

        Log.info("CLOUD SYNC Starting to check in location: " + location);
        SyncRecordings rec = new SyncRecordings(this.owner.cloud.openSession());
        // withDelay sets 300000 ms, five minutes, otherwise 0.
        rec.setSince(this.withDelay ? 300000L : 0L);
        // do the check
        rec.syncAllRecordings(this.location, this.owner.syncCallBack(new LocationCheckDoneCallback(this)));
    }


    @Override
    public void onResult(Object result) {
        this.onAccessState((SyncManager.AccessState) result);
    }

}
