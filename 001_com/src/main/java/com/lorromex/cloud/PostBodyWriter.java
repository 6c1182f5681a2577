/*
 * Writes the POST body for PostDownloadUrl as one line per parameter: the command, a space, then
 * the parameter's name. For example, command X with names a and b gives the lines "X a" and "X b".
 * getBytes uses the platform's default charset.
 */
package com.lorromex.cloud;

import com.lorromex.common.StreamWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

class PostBodyWriter implements StreamWriter {
    final PostDownloadUrl downloadUrl;

    PostBodyWriter(PostDownloadUrl downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        StringBuffer buffer = new StringBuffer();
        for (RequestParam param : (List<RequestParam>) this.downloadUrl.params) {
            buffer.append(this.downloadUrl.command + " " + param.getName() + "\n");
        }
        outstream.write(buffer.toString().getBytes());
    }
}
