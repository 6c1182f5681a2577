/*
 * Decides whether a cloud file matches for one cache. The first handler that claims the param
 * gives the answer; for unclaimed params, the answer is true only when no file of that name exists
 * in the temp directory.
 */
package com.lorromex.cloud;

import java.util.Iterator;

class CloudFileCacheChecker implements CloudFileMatcher {
    final CloudFileCache cache;

    CloudFileCacheChecker(CloudFileCache cache) {
        this.cache = cache;
    }

    @Override
    public boolean matches(RequestParam param) {
        for (Iterator iterator = cache.handlers.iterator(); iterator.hasNext();) {
            CloudFileHandler handler = (CloudFileHandler)iterator.next();
            if (handler.canHandle(param)) {
                return handler.matches(param);
            }
        }

        if (cache.tmpDir.getFile(param.getName()).exists()) {
            return false;
        }

        return true;
    }
}
