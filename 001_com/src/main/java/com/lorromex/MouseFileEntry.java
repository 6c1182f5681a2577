/*
 * Upload request for one recording's mouse data, whose content is the listed files zipped into the
 * output under the given cloud name.
 */
package com.lorromex;

import com.lorromex.cloud.FilePutRequest;
import com.lorromex.common.ZipUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

class MouseFileEntry extends FilePutRequest {
    final MouseFileSetBuilder owner;
    final List files;
    MouseFileEntry(MouseFileSetBuilder owner,String cloudName, List files) {
        super(cloudName);
        this.owner=owner; this.files=files;
    }

    @Override
    protected void writeContent(OutputStream out) throws IOException {
        ZipUtils.zipFiles(files,out);
    }
}
