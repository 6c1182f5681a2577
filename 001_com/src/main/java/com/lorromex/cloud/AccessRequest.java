package com.lorromex.cloud;

/**
 * Receives listing results entry by entry and commit by commit, then complete().
 */
public interface AccessRequest {
    void addEntry(StorageEntry entry);

    void addCommit(com.lorromex.cloud.CommitInfo commit);

    void complete();
}
