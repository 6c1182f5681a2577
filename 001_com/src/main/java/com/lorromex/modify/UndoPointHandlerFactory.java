/*
 * Creates an undo-point handler for each temp dir and passes itself in as the handler's factory.
 */
package com.lorromex.modify;

import com.lorromex.cloud.CloudFileHandler;
import com.lorromex.cloud.CloudFileHandlerFactory;
import com.lorromex.common.TmpDir;

final class UndoPointHandlerFactory implements CloudFileHandlerFactory {
    @Override
    public CloudFileHandler createHandler(TmpDir td) {
        return new UndoPointHandler(this, td);
    }
}
