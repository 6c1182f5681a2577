/*
 * Creates a new VideoPartQueue on each call, so part caches are never shared between temp
 * directories.
 */
package com.lorromex.cloud;

import com.lorromex.common.TmpDir;

final class VideoPartQueueFactory implements CloudFileHandlerFactory {
     @Override
     public CloudFileHandler createHandler(final TmpDir tmpDir) {
         return new VideoPartQueue(this, tmpDir);
     }
 }
