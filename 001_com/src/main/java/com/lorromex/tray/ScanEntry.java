/*
 * Mutable timestamp and id pair that the scan tasks collect and the label comparators order.
 */
package com.lorromex.tray;

public class ScanEntry {

    public long timestamp;
    public String entryId;

    ScanEntry(long timestamp, String entryId) {
        this.timestamp = timestamp;
        this.entryId = entryId;
    }
}
