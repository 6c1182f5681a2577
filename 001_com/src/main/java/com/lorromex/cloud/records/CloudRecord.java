/*
 * Holds the metadata of one cloud entry (commit id, last-modified time, ETag, size in KB and a
 * removed flag) as string values under fixed keys in the entries map of Record. It is built either
 * from typed fields or from stored content text, and the getters parse the strings back.
 */
package com.lorromex.cloud.records;

import com.lorromex.common.FormUtils;

/*
 * A CloudRecord encapsulates all the metadata associated with uploading a file to the cloud.
 */
public class CloudRecord extends Record {
    private static String commitIdKey = "commitId";
    private static String lastModifiedKey = "lastModified";
    private static String etagKey = "ETag";
    private static String sizeKey = "sizeInKB";
    private static String removedKey = "removed";

    /**
     * Each number and the flag are stored as String.valueOf text, so removed=false is kept as
     * "false" and the getters must parse it back.
     */
    public CloudRecord(long commitId, long lastModified, String etag, long sizeInKB, boolean removed) {
        super(FormUtils.mapOf(lastModifiedKey, String.valueOf(lastModified),
                commitIdKey, String.valueOf(commitId),
                etagKey, etag,
                sizeKey, String.valueOf(sizeInKB),
                removedKey, String.valueOf(removed)));
    }

    /**
     * CloudRecordStore.newRecord uses this while loading, passing the text after the first '=' of
     * a stored line.
     */
    protected CloudRecord(String content) {
        super(content);
    }

    public long getLastModified() {
        // Throws NumberFormatException when the key is absent, for example when the record was
        // loaded from empty content, or when the value is not a number.
        return Long.valueOf((String) entries.get(lastModifiedKey));
    }

    public long getCommitId() {
        return Long.valueOf((String) entries.get(commitIdKey));
    }

    public String getETag() {
        return (String) entries.get(etagKey);
    }

    public boolean isRemoved() {
        // An absent key reads as false, and the check ignores case, so "TRUE" also counts as
        // removed.
        return entries.get(removedKey) != null && ((String) entries.get(removedKey)).equalsIgnoreCase("true");
    }
}
