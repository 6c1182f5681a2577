/*
 * Final step of a location check: logs the reported success flag and removes the location's trial
 * from the owner's checkingLocations under the owner's lock, whether or not the sync succeeded.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.Log;
import com.lorromex.common.ResultCallback;

class LocationCheckDoneCallback implements ResultCallback {

    final LocationCheckCallback parent;

    LocationCheckDoneCallback(LocationCheckCallback parent) {
        this.parent = parent;
    }


    public void onCheckDone(Boolean success) {
        Log.info("CLOUD SYNC Done checking in location: " + this.parent.location + " (success=" + success + ")");
        synchronized (this.parent.owner) {
            this.parent.owner.checkingLocations.remove(this.parent.location.getTrial());
        }
    }

    @Override
    public void onResult(Object result) {
        this.onCheckDone((Boolean) result);
    }

}
