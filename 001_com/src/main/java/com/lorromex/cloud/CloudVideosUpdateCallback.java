/*
 * Completes a video-list refresh after all preview gets have finished. It runs each deferred
 * preview check, which adds a video to the shared set when its preview reads back. It then saves
 * the set and the state and reports to the fetcher's callback.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.StateStore;

import java.util.List;
import java.util.TreeSet;

class CloudVideosUpdateCallback implements ResultCallback {
    final CloudVideosFetcher fetcher;
    final List checks;
    final StateStore state;
    final TreeSet cached;
    final int size;

    CloudVideosUpdateCallback(CloudVideosFetcher fetcher, List list, StateStore state, TreeSet set, int originalSize) {
        this.fetcher = fetcher;
        this.checks = list;
        this.state = state;
        this.cached = set;
        this.size = originalSize;
    }

    /**
     * The batch result ok is ignored. Each check decides per video from the cache, so a partly
     * failed batch still keeps the videos whose previews arrived.
     */
    public void onRequestsDone(Boolean ok) {
        try {
            for (Runnable check : (List<Runnable>) this.checks) {
                check.run();
            }
            this.fetcher.videos.saveCachedJsonList(this.state, this.cached);
            this.state.save(true);
            // Reports whether the cached video list changed size
            this.fetcher.callback.onResult(Boolean.valueOf(this.cached.size() != this.size));
        } catch (Exception e) {
            // A failure here reports false, even if some checks have already changed the set.
            this.fetcher.videos.log.error("Failed while running updates after get requests.", e);
            this.fetcher.callback.onResult(false);
        }
    }

    @Override
    public void onResult(Object result) {
        onRequestsDone((Boolean) result);
    }
}
