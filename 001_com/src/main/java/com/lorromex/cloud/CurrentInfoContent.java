/*
 * Put body for a recording's current-info path, written as the deleted copy of the remover's info.
 */
package com.lorromex.cloud;

import java.io.IOException;
import java.io.OutputStream;

class CurrentInfoContent extends FilePutRequest {
    final CloudRecordingRemover remover;

    CurrentInfoContent(CloudRecordingRemover remover, String path) {
        super(path);
        this.remover = remover;
    }

    @Override
    protected void writeContent(OutputStream outstream) throws IOException {
        this.remover.info.copyAsDeleted().save(outstream);
    }
}
