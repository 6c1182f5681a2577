/*
 * Decides whether a video must be optimized and, if so, cuts it into transcoded chunks. When no
 * decision was passed in, it runs the check, stores the result and a file hash in the progress
 * tracker, saves it, and stops if no optimization is needed. Listeners are then told of the
 * current source before the chunks are transcoded.
 */
package com.lorromex;

import com.lorromex.common.TmpDir;

import java.io.File;
import java.util.Iterator;

/**
 * Checks whether a video needs optimizing and, if so, transcodes it into chunks.
 */
final class VideoTranscodeTask implements Runnable {
    final TmpDir tmpDir;
    final String videoId;
    final Boolean skipTranscode;
    final com.lorromex.common.StateStore progressTracker;

    VideoTranscodeTask(TmpDir tmpDir, String videoId, Boolean skipTranscode, com.lorromex.common.StateStore progressTracker) {
        this.tmpDir = tmpDir;
        this.videoId = videoId;
        this.skipTranscode = skipTranscode;
        this.progressTracker = progressTracker;
    }

    @Override
    public void run() {
        VideoInfo info = FileVideoUtils.getVideoInfo(tmpDir, videoId);
        // Null means the check has not run yet; any non-null value, true or false, skips the check
        // and goes straight to transcoding.
        if (skipTranscode == null) {
            boolean needOptimizeFile = VideoPlaybackTranscodeService.needsOptimization(tmpDir, videoId, info);
            progressTracker.put(VideoPlaybackTranscodeService.needsOptimizeKey, needOptimizeFile);
            if (needOptimizeFile) {
                File videoFile = FileVideoUtils.getMediaFile(tmpDir, videoId);
                if (videoFile.exists()) {
                    try {
                        // The key is the hash plus the file length, as "hash-length"; if hashing
                        // fails, it is logged and no hash is stored.
                        String hash = com.lorromex.common.HashUtil.hashFile(videoFile, VideoPlaybackTranscodeService.BYTES_PER_MB) + "-" + videoFile.length();
                        progressTracker.put(VideoPlaybackTranscodeService.hashPrefixKey, hash);
                        VideoPlaybackTranscodeService.log.info("Calculated hash for video chunks: " + hash);
                    } catch (Exception e) {
                        VideoPlaybackTranscodeService.log.error("Failed to find hash for vidoe file: " + videoFile, e);
                    }
                }
            }
            // Saved even when no optimization is needed, so the result of the check is kept before
            // returning.
            progressTracker.save(); //save the state of this checking step.
            if (!needOptimizeFile) {
                return;
            }
        }
        for (Iterator iterator = VideoPlaybackTranscodeService.listeners.iterator(); iterator.hasNext(); ) {
            ChunkCompletionListener listener = (ChunkCompletionListener) iterator.next();
            listener.onResult(VideoPlaybackTranscodeService.currentSource);
        }
        try {
            VideoPlaybackTranscodeService.transcodeChunks(tmpDir, videoId, info);
        } catch (Exception e) {
            // Failures are logged only if this thread is still the service's transcode thread;
            // otherwise they pass silently.
            if (VideoPlaybackTranscodeService.transcodeThread == Thread.currentThread()) {
                VideoPlaybackTranscodeService.log.warn("Failed when createing chunks.");
            }
        }
    }
}
