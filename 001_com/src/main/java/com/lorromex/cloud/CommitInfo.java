package com.lorromex.cloud;

/**
 * Key, path and etag of a commit, all as plain Strings.
 */
public interface CommitInfo {
    String getKey();

    String getPath();

    String getEtag();
}
