/*
 * Refreshes a cached list of cloud videos. It loads the cached set and the last-update timestamp
 * from a state store and asks the server for the videos changed since then. For each video it
 * queues a get of the preview file and a deferred check that adds the video to the set. All gets
 * run as one batch. CloudVideosUpdateCallback then runs the checks, saves the result and reports
 * whether the set's size changed. An empty reply, an empty array or any exception reports false
 * directly.
 */
package com.lorromex.cloud;

import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Log;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.StateStore;
import com.lorromex.editor.Editor;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

class CloudVideosFetcher implements Runnable {
    final CloudVideos videos;
    final String key;
    final ResultCallback callback;

    CloudVideosFetcher(CloudVideos cloudVideos, String key, ResultCallback callback) {
        this.videos = cloudVideos;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            StateStore state = this.videos.getCacheState(this.key);
            TreeSet<CloudVideos.CloudVideoCachedJSON> set = this.videos.loadCachedJsonList(state);
            // The size before the update is kept so the callback can tell whether the list
            // changed.
            int originalCount = set.size();
            long lastUpdate = this.videos.loadLastUpdate(state);
            this.videos.log.info("Requesting");
            // Every LAST_UPDATE_TIMESTAMP marker in the request URL template is replaced with the
            // stored value; a stored 0, for example, puts 0 there.
            String query = this.videos.requestUrl.replace("LAST_UPDATE_TIMESTAMP", String.valueOf(lastUpdate));
            CloudStorage session = Editor.getBackupClient().openSession();
            List requests = new ArrayList();
            List checks = new ArrayList();
            long startTime = System.currentTimeMillis();
            String result = DownloadUrl.fetch(query).trim();
            if (result.length() <= 0) {
                this.videos.log.warn("Got empty results!");
            } else {
                this.videos.log.info("Got result after " + (System.currentTimeMillis() - startTime) + "ms: " + result);
                JSONArray json = (JSONArray) JSONValue.parse(result);
                if (!json.isEmpty()) {
                    // Ends up as the modified time of the last array element, not the largest one,
                    // so the order of the server's reply decides the next timestamp.
                    long lastModified = 0;

                    for (int i = 0; i < json.size(); i++) {
                        JSONObject video = (JSONObject) json.get(i);

                        String videoId = video.get("id").toString();
                        long uploadTime = Long.valueOf(video.get("uploaded").toString()).longValue();
                        long modifiedTime = Long.valueOf(video.get("modified").toString()).longValue();
                        String storagePath = video.get("previewStoragePath").toString();

                        CachedCloudFile preview = this.videos.requestFile(session, storagePath);
                        preview.markTrusted();
                        preview.addGetRequest(requests);

                        CloudVideos.CloudVideoCachedJSON cachedJSON = new CloudVideos.CloudVideoCachedJSON(videoId, uploadTime, video.toJSONString());
                        // The check runs only after every get in the batch has finished, so by
                        // then the preview can be read from cache.
                        checks.add(new CloudVideoPreviewCheck(this, preview, set, cachedJSON));
                        lastModified = modifiedTime;
                    }
                    // The new timestamp goes into state before the gets run.
                    // CloudVideosUpdateCallback later calls state.save.
                    this.videos.saveLastUpdate(state, lastModified);
                    session.putObjects(CloudTasks.runAll(requests, new CloudVideosUpdateCallback(this, checks, state, set, originalCount)));
                    // Returning here leaves the final result to CloudVideosUpdateCallback. Every
                    // other path falls through to the false result below.
                    return;
                }
            }
        } catch (Exception e) {
            // A failure is logged as an error only when online; offline it is logged as info.
            if (DownloadUrl.isOnline()) {
                Log.error("Failed to request latest cloud videos.", e);
            } else {
                Log.info("No internet so can't get latest cloud videos.");
            }
        }
        this.callback.onResult(false);
    }
}
