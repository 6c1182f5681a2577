/*
 * A Record that exposes its entries map through getEntries; the map is returned as held, so
 * changes to it affect the record.
 */
package com.lorromex.cloud.records;

import java.util.Map;

public class ParsedRecord extends Record {
    public ParsedRecord(Map entries) {
        super(entries);
    }

    protected ParsedRecord(String content) {
        super(content);
    }

    public Map getEntries() {
        return entries;
    }

}
