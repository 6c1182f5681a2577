package com.lorromex.cloud;

/**
 * A listed object's key and etag, without path or commit data.
 */
public interface StorageEntry {
    String getKey();

    String getEtag();
}
