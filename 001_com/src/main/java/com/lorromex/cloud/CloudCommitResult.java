package com.lorromex.cloud;

/**
 * The outcome of a commit: the etag of the current info file written, the commit id, the size the
 * commit's files take in the cloud and the size its upload was meant to reach (both in KB).
 */
public class CloudCommitResult {
    private final String etag;
    private final long commitId;
    private final long totalKB;
    private final long sizeKB;

    public CloudCommitResult(String etag, long commitId, long totalKB, long sizeKB) {
        this.etag = etag;
        this.commitId = commitId;
        this.totalKB = totalKB;
        this.sizeKB = sizeKB;
    }

    public String getEtag() {
        return etag;
    }

    public long getCommitId() {
        return commitId;
    }

    /** The size stored in the recording's current info. */
    public long getSize() {
        return sizeKB;
    }

    /** The size uploaded by this commit; equal to getTotalKB once everything is in the cloud. */
    public long getUploadedKB() {
        return sizeKB;
    }

    public long getTotalKB() {
        return totalKB;
    }
}
