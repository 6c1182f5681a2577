/*
 * Uploads a commit's file list as a put whose body is the map of placeholder names to parsed
 * records, saved with FileRecordStore.
 */
package com.lorromex.cloud;

import com.lorromex.cloud.records.FileRecordStore;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

class CommitFileListRequest extends FilePutRequest {
    final CloudCommitter committer;
    final Map fileMap;

    CommitFileListRequest(CloudCommitter client, String path, Map fileMap) {
        super(path);
        committer = client;
        this.fileMap = fileMap;
    }

    @Override
    protected void writeContent(OutputStream stream) throws IOException {
        new FileRecordStore().save(stream, fileMap);
    }
}
