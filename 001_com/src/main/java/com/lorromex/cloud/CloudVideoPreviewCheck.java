package com.lorromex.cloud;

import java.util.TreeSet;

class CloudVideoPreviewCheck implements Runnable {
    final CloudVideosFetcher fetcher;
    final CachedCloudFile previewFile;
    final TreeSet cached;
    final CloudVideos.CloudVideoCachedJSON json;

    CloudVideoPreviewCheck(CloudVideosFetcher fetcher, CachedCloudFile previewFile, TreeSet set, CloudVideos.CloudVideoCachedJSON json) {
        this.fetcher = fetcher;
        this.previewFile = previewFile;
        this.cached = set;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            // A null or failed preview leaves the video out. An entry its TreeSet
            // ordering treats as equal is replaced, so the size may not grow.
            if (this.previewFile.readCachedObject() != null) {
                this.cached.remove(this.json);
                this.cached.add(this.json);
            }
        } catch (Exception e) {
           this.fetcher.videos.log.info("Failed to get preview so ignoring cloud video update: " + this.json);
        }
    }
}
