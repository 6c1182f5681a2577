/*
 * Reads the cloud recordings list. A null stream gives a null map, which RecordingsLoadCallback
 * passes on as a null result; otherwise the shared CloudRecordStore parses the stream.
 */
package com.lorromex.cloud;

import com.lorromex.cloud.records.CloudRecordStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

class RecordingsMapParser implements ValueReader {
    final CloudRecordingManager manager;

    RecordingsMapParser(CloudRecordingManager manager) {
        this.manager = manager;
    }

    @Override
    public Object read(InputStream instream) throws IOException {
        return parseMap(instream);
    }

    public Map parseMap(InputStream instream) throws IOException {
        if (instream == null) {
            return null;
        }
        return CloudRecordStore.getInstance().load(instream);
    }
}
