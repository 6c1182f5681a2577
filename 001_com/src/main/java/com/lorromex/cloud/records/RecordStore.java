/*
 * Reads and writes records as text lines of the form key=content and leaves the record type to
 * subclasses through newRecord.
 */
package com.lorromex.cloud.records;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RecordStore {

    public Map load(InputStream input) throws IOException {
        // LinkedHashMap keeps line order; a repeated key keeps its first position but holds the
        // record from its last line.
        Map map = new LinkedHashMap();
        // Uses the platform default charset, as getBytes in save does, so both sides must run with
        // the same default.
        BufferedReader br = new BufferedReader(new InputStreamReader(input));
        String str;
        while ((str = br.readLine()) != null) {
            if (str.isEmpty()) {
                continue;
            }
            // Limit 2 splits only at the first '=', so "a=x=1" gives key "a" and content "x=1"; a
            // line with no '=' gives null content.
            String[] keyValue = str.split("=", 2);
            map.put(keyValue[0], newRecord(keyValue.length > 1 ? keyValue[1] : null));
        }
        return map;
    }

    public void save(OutputStream output, Map records) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Object obj : records.entrySet()) {
            Map.Entry<String, Record> entry = (Map.Entry<String, Record>) obj;
            sb.append(entry.getKey());
            entry.getValue().appendTo(sb);
            sb.append("\n");
        }
        output.write(sb.toString().getBytes());
    }

    public boolean isMerging() {
        return false;
    }

    protected abstract Record newRecord(String content);
}
