/*
 * Gets access URLs for a path's requests from the S3 requester. It then gives each request, paired
 * with its URL, to the requester's executor as an AccessDoneTask. If getting the URLs fails, each
 * request is completed with false instead.
 */
package com.lorromex.cloud;

import com.lorromex.common.Log;

import java.util.Iterator;
import java.util.List;

class ListAccessTask implements Runnable {
    final S3Requester requester;
    final UploadCallback callback;
    final List requests;
    final String path;

    ListAccessTask(S3Requester requester, String path, List list, UploadCallback callback) {
        this.requester = requester;
        this.path = path;
        this.requests = list;
        this.callback = callback;
    }

    @Override
    public void run() {
        List requestUrls;
        Iterator requestIter;
        try {
            requestUrls = this.requester.requestAccessUrls(this.path, this.requests);
        } catch (Exception e) {
            Log.error("CLOUD S3 Failed to request access for tasks", e);
            // Each request is failed in its own try, so one throwing callback does not stop the
            // rest from being told.
            for (CloudRequest request : (List<CloudRequest>) this.requests) {
                try {
                    request.onComplete(false);
                } catch (Exception e2) {
                    Log.error("CLOUD S3 Ignoring execption from request done callback (key: " + request.getName() + ")", e2);
                }
            }
            return;
        }
        // Each returned URL belongs to the request at the same position
        requestIter = this.requests.iterator();
        // URLs are paired with requests by position, and each URL is trimmed before use.
        for (String url : (List<String>) requestUrls) {
            String trimmedUrl = url.trim();
            CloudRequest request = (CloudRequest) requestIter.next();
            this.requester.requestExecutor.executeFor(request, new AccessDoneTask(this, request, trimmedUrl));
        }
    }
}
