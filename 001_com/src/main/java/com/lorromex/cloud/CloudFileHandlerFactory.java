/*
 * Makes a handler bound to a given temp directory; each new CloudFileCache calls it once.
 */
package com.lorromex.cloud;

import com.lorromex.common.TmpDir;

public interface CloudFileHandlerFactory {
    CloudFileHandler createHandler(TmpDir tempDir);
}
