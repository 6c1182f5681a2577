/*
 * A RecordStore that turns the content of each stored line into a ParsedRecord, whose entries map
 * callers can then read.
 */
package com.lorromex.cloud.records;

public class FileRecordStore extends RecordStore {
    protected ParsedRecord createFileRecord(String content) {
        return new ParsedRecord(content);
    }

    @Override
    protected Record newRecord(String content) {
        return createFileRecord(content);
    }
}
