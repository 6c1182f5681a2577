/*
 * Holds a loaded recording's timestamp, name, size and info, with no setters; the timestamp is
 * stored but has no getter.
 */
package com.lorromex.cloud;

public class CloudRecordingEntry {

    private long timestamp;
    private String name;
    private long size;
    private CloudRecordingInfo info;

    public CloudRecordingEntry(long timestamp, String name, long size, CloudRecordingInfo info) {
        this.timestamp = timestamp;
        this.name = name;
        this.size = size;
        this.info = info;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public CloudRecordingInfo getInfo() {
        return info;
    }
}
