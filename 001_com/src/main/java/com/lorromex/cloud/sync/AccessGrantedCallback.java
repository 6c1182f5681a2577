/*
 * Handles the result of an access check. When access is granted and sync is not yet active on the
 * owner, it stores the active flag so backups turn on, then in every case hands syncManager to the
 * delegate.
 */
package com.lorromex.cloud.sync;

import com.lorromex.common.Log;
import com.lorromex.common.ResultCallback;

class AccessGrantedCallback implements ResultCallback {

    final SyncManager owner;
    final ResultCallback delegate;
    final SyncManager syncManager;

    AccessGrantedCallback(SyncManager owner, ResultCallback delegate, SyncManager syncManager) {
        this.owner = owner;
        this.delegate = delegate;
        this.syncManager = syncManager;
    }


    public void onAccessState(SyncManager.AccessState accessState) {
        if (accessState == SyncManager.AccessState.Granted && !this.owner.isSyncActive()) {
            Log.info("CLOUD SYNC enabling backups since access is ok");
            this.owner.storeActiveFlag(true);
        }
        // Runs for every access state, including denied and error.
        this.delegate.onResult(this.syncManager);
    }

    @Override
    public void onResult(Object result) {
        this.onAccessState((SyncManager.AccessState) result);
    }

}
