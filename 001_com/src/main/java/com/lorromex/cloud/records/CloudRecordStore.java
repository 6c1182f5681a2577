/*
 * Keeps a single in-memory map of CloudRecords by key and merges every load and save into it. An
 * incoming record replaces a held one only when its lastModified is strictly newer. So load
 * returns the merged map rather than only what the stream held, and save writes the whole merged
 * map rather than only the records passed in. Both methods lock the instance so merges do not
 * interleave.
 */
package com.lorromex.cloud.records;

import com.lorromex.common.Logger3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CloudRecordStore extends RecordStore {

    private static CloudRecordStore instance;

    public static CloudRecordStore getInstance() {
        return instance;
    }

    static {
        // The static initializer creates the instance when the class loads, so getInstance does
        // not return null.
        instance = new CloudRecordStore();
    }

    /**
     * Values must be CloudRecords, because mergeRecords casts them to read lastModified.
     */
    private Map records = new HashMap();

    private CloudRecordStore() {
    }

    @Override
    public synchronized Map load(InputStream input) throws IOException {
        Map recordsLoaded = super.load(input);
        mergeRecords(recordsLoaded);

        // Returns a copy, so callers cannot change the held map through the result.
        return new HashMap(records);
    }

    @Override
    public synchronized void save(OutputStream output, Map recordsToSave) throws IOException {
        mergeRecords(recordsToSave);
        super.save(output, records);
    }

    private void mergeRecords(Map mergingRecords) {
        for (Object obj : mergingRecords.entrySet()) {
            // Incoming values must be CloudRecords; anything else fails with ClassCastException
            // when its lastModified is read.
            Map.Entry<String, CloudRecord> entry = (Map.Entry<String, CloudRecord>) obj;

            if (records.containsKey(entry.getKey())) {
                CloudRecord existingRecord = (CloudRecord) records.get(entry.getKey());
                // Ties keep the held record: with 100 held, an incoming 100 is skipped and an
                // incoming 101 replaces it.
                if (existingRecord.getLastModified() >= entry.getValue().getLastModified()) {
                    // Ignore the incoming record
                    continue;
                } else {
                    Logger3.info("CLOUD RECORDING LIST updating entry: " + entry.getKey() + " = " + entry.getValue());
                }
            }

            records.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public boolean isMerging() {
        // Signals that load and save combine with held state instead of replacing it.
        return true;
    }

    protected CloudRecord createCloudRecord(String content) {
        return new CloudRecord(content);
    }

    @Override
    protected Record newRecord(String content) {
        return createCloudRecord(content);
    }

}
