/*
 * Creates a mouse file receiver that unpacks uploaded mouse sets into the given folder.
 */
package com.lorromex;

import com.lorromex.cloud.CloudFileHandler;
import com.lorromex.cloud.CloudFileHandlerFactory;
import com.lorromex.common.TmpDir;

final class MouseReaderFactory implements CloudFileHandlerFactory {
    @Override
    public CloudFileHandler createHandler(TmpDir recDumpDir) {
        return new MouseFileReceiver(this,recDumpDir);
    }
}
