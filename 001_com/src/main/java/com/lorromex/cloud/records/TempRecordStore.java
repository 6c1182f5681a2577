package com.lorromex.cloud.records;

/**
 * Loaded lines become EmptyRecords, which still keep the parsed entries of each line.
 */
public class TempRecordStore extends RecordStore {
    protected EmptyRecord createEmptyRecord(String content) {
        return new EmptyRecord(content);
    }

    @Override
    protected Record newRecord(String content) {
        return createEmptyRecord(content);
    }
}
