package com.lorromex.cloud;

/**
 * Receives the answer to an access request: the access granted, a message that access is refused
 * (with a button to offer), or no access at all.
 */
public interface AccessRequest {
    void onAccess(StorageEntry entry);

    void onAccess(com.lorromex.cloud.CommitInfo commit);

    void onNoAccess();
}
