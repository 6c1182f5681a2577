package com.lorromex.cloud;

/**
 * Access granted to the cloud storage: the access id and the account's name to show.
 */
public interface StorageEntry {
    String getAccessId();

    String getDisplayName();
}
