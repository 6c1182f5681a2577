/*
 * Transcoder that copies the input stream to the output unchanged; the cached file it holds plays
 * no part in the copy.
 */
package com.lorromex.cloud;

import com.lorromex.common.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StreamCopier implements ImageTranscoder {
    final CachedCloudFile cachedFile;
    StreamCopier(CachedCloudFile cachedFile) {
        this.cachedFile = cachedFile;
    }

    @Override
    public void transcode(InputStream instream, OutputStream outstream) throws IOException {
        StreamUtils.copy(instream, outstream);
    }
}
