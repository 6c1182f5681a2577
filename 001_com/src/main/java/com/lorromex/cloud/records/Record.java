/*
 * A base record holding a raw entries map that RecordStore writes to and reads from text lines.
 * Equality and hash use only the entries, so records of different subclasses with equal entries
 * compare equal.
 */
package com.lorromex.cloud.records;

import com.lorromex.common.UrlQueryUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public class Record {
    protected Map entries;

    protected Record(Map entries) {
        this.entries = entries;
    }

    protected Record(String content) {
        // Null or empty content gives an immutable empty map without calling the parser.
        this.entries = (content == null || content.isEmpty()) ? Collections.emptyMap() : UrlQueryUtils.parseQueryString(content);
    }

    void appendTo(StringBuilder sb) {
        // With no entries nothing is appended, so the stored line is just the key, which load
        // reads back as null content.
        if (entries != null && !entries.isEmpty()) {
            sb.append("=");
            sb.append(UrlQueryUtils.buildQueryString(entries));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Record)) {
            return false;
        }
        Record record = (Record) obj;
        return Objects.equals(this.entries, record.entries);
    }

    @Override
    public int hashCode() {
        return Objects.hash(entries);
    }
}
