package com.lorromex.cloud.sync;

import com.lorromex.cloud.AccessRequest;
import com.lorromex.cloud.CloudIdStore;
import com.lorromex.cloud.CommitInfo;
import com.lorromex.cloud.StorageEntry;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Takes the answer to the manager's access check: records the access state (and on a grant the
 * access id), hands a refusal's message to the listener unless the check was a prompt, and answers
 * every callback that waited for the check.
 */
class AccessChecker implements AccessRequest {
    final SyncManager owner;
    final long start;
    final boolean prompt;

    AccessChecker(SyncManager owner, long start, boolean prompt) {
        this.owner = owner;
        this.start = start;
        this.prompt = prompt;
    }

    @Override
    public void onAccess(StorageEntry entry) {
        synchronized (owner) {
            Logger3.info("CLOUD SYNC access granted for: " + entry.getDisplayName() + " (took: " + (System.currentTimeMillis() - start) + "ms)");
            owner.accessId = entry.getAccessId();
            owner.pendingRequest = null;
            CloudIdStore.setAccessId(entry.getAccessId());
            owner.storeAccessId(entry.getAccessId());
            finish(SyncManager.AccessState.Granted);
        }
    }

    @Override
    public void onAccess(CommitInfo refusal) {
        synchronized (owner) {
            Logger3.info("CLOUD SYNC access refused with message: " + refusal.getBody());
            owner.pendingRequest = refusal;
            finish(SyncManager.AccessState.Denied);
            if (!prompt && owner.listener != null) {
                owner.listener.onResult(refusal);
            }
        }
    }

    @Override
    public void onNoAccess() {
        synchronized (owner) {
            Logger3.info("CLOUD SYNC no access (took: " + (System.currentTimeMillis() - start) + "ms)");
            finish(SyncManager.AccessState.Denied);
        }
    }

    private void finish(SyncManager.AccessState state) {
        owner.accessState = state;
        List waiting = new ArrayList(owner.callbacks);
        owner.callbacks.clear();
        for (Iterator i = waiting.iterator(); i.hasNext();) {
            ((ResultCallback) i.next()).onResult(state);
        }
    }
}
