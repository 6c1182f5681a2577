/*
 * Decides whether a recording's video is too heavy for smooth playback and, if so, transcodes it
 * on a background thread into chunk files in a shared cache directory. Per-video decisions live in
 * a StateStore next to the recording (finalFile + .ovp); the list of cached videos, most recently
 * used first, is saved in the vpts StateStore and drives eviction when disk space runs low.
 * initCacheDir() must run before other calls, since it loads that list and sets the cache
 * directory. getPlaybackParts() starts or keeps the transcode and returns cached parts when
 * optimization is flagged; one transcode runs at a time, tracked by currentSource.
 */
package com.lorromex;

import com.lorromex.common.Analytics;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger2;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.StateStore;
import com.lorromex.common.TempPaths;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoPlaybackTranscodeService {
    /**
     * Thread of the running transcode, or null; replaced under the class lock by startTranscode
     * and cancelTranscode.
     */
    static Thread transcodeThread;
    /**
     * File being transcoded, or null; new listeners are told it at once.
     */
    static String currentSource;
    private static TmpDir cacheDir;
    /**
     * Known cached videos, newest first; list position alone decides eviction order.
     */
    private static LinkedList transcodeStates = new LinkedList();
    static Logger2 log = new Logger2("VIDEO PLAYBACK TRANSCODE");
    /**
     * Per-thread flag read by buildPlaybackParts; each thread sets its own value.
     */
    private static ThreadLocal bypassOptimization = new BypassFlag();
    /**
     * Key in the per-video store holding whether optimizing is needed; absent means not yet
     * decided.
     */
    static String needsOptimizeKey = "needsToBeOptimized-v3";
    /**
     * Key of an optional per-video hash used in the cache key; without it the file name is used.
     */
    static String hashPrefixKey = "hashPrefix";
    static int BYTES_PER_MB = 1048576;
    /**
     * Copy-on-write list so iterating listeners is not disturbed by a concurrent add or remove.
     */
    static List listeners = new CopyOnWriteArrayList();

    public static void addListener(TranscodeListener l) {
        listeners.add(l);
        if (currentSource != null) l.onPathReady(currentSource);
    }

    public static void removeListener(TranscodeListener l) {
        listeners.remove(l);
    }

    public static void initCacheDir() {
        loadStates();

        String cacheDirName = TempPaths.getPath() + "vtps";
        File file = new File(cacheDirName);
        if (!file.exists() && !file.mkdir())
            log.info("Failed to create cache dir: " + cacheDirName);
        cacheDir = new TmpDir(cacheDirName);
    }

    /**
     * The field is cleared before the interrupt so startTranscode sees no running job; the old
     * thread is only interrupted, not waited for.
     */
    public static synchronized void cancelTranscode() {
        if (transcodeThread != null) {
            Thread t = transcodeThread;
            transcodeThread = null;
            t.interrupt();
            currentSource = null;
        }
    }

    /**
     * Sets whether the calling thread gets empty playback parts instead of
     * the optimized ones.
     */
    public static void setBypassOptimization(boolean value) {
        bypassOptimization.set(value);
    }

    /**
     * Starts transcoding if needed and returns the optimized parts when the
     * video needs optimizing, otherwise null.
     */
    public static VideoFileParts getPlaybackParts(TmpDir recordingRoot,
                                                  String finalFile) {
        startTranscode(recordingRoot, finalFile);
        // isOptimizeNeeded treats a missing flag as false, so the result stays null until true has
        // been stored for this file.
        return isOptimizeNeeded(recordingRoot, finalFile) ? buildPlaybackParts(recordingRoot, finalFile) : null;
    }

    public static void clearOptimizedFlag(TmpDir recordingRoot,
                                          String finalFile) {
        StateStore vts = getStateStore(recordingRoot, finalFile);
        vts.put(needsOptimizeKey, Boolean.valueOf(false));
        vts.save();
    }

    private static boolean isOptimizeNeeded(TmpDir recordingRoot,
                                            String finalFile) {
        StateStore vts = getStateStore(recordingRoot, finalFile);
        return ((Boolean) vts.get(needsOptimizeKey, Boolean.valueOf(false)))
                .booleanValue();
    }

    private static VideoFileParts buildPlaybackParts(TmpDir recordingRoot,
                                                     String finalFile) {
        // A thread that set the bypass gets empty parts instead of the cached ones.
        if (((Boolean) bypassOptimization.get()).booleanValue()) {
            return VideoFileParts.emptyParts();
        } else {
            return new VideoFileParts(getCacheDir(), buildCacheKey(
                    recordingRoot, finalFile));
        }
    }

    private static synchronized void startTranscode(TmpDir recordingRoot,
                                                    String finalFile) {
        // Repeated calls for the file already in progress leave the running thread alone.
        if (currentSource != null && currentSource.equals(finalFile))
            // Already processing right file.
            return;
        // Any other file's transcode is interrupted first, so at most one runs.
        cancelTranscode();
        StateStore vts = getStateStore(recordingRoot,
                finalFile);
        // getValue gives null when no decision is stored; that value goes to the task together
        // with the store.
        Boolean parse = (Boolean) vts.getValue(needsOptimizeKey);
        // Only a stored false skips the work; true or null starts the task.
        if (parse != null && !parse.booleanValue())
            // Already checked and no optimization is needed.
            return;
        currentSource = finalFile;
        log.info("processing", finalFile);
        transcodeThread = ThreadUtils.startThread("OptimizeVideoPlaybackThread", new VideoTranscodeTask(recordingRoot, finalFile, parse, vts));
    }

    private static String buildCacheKey(TmpDir recordingRoot,
                                        String finalFile) {
        StateStore vts = getStateStore(recordingRoot, finalFile);
        // e.g. with no hashPrefix stored and a file named movie.mp4 the key is vpts-movie.mp4.
        String hashKey = (String) vts.get(hashPrefixKey, finalFile);
        return "vpts-" + hashKey;
    }

    private static TmpDir getCacheDir() {
        return cacheDir;
    }

    private static StateStore getStateStore(TmpDir recordingRoot,
                                            String finalFile) {
        return new StateStore(recordingRoot, finalFile + ".ovp");
    }

    /**
     * Returns true as soon as one of three tests fires, each reported to Analytics: either
     * dimension reaching fullHdSize, the slowest sampled seek over 400 ms, or a part file
     * averaging over 1572 bytes per ms. The first two run only when the media file exists; the
     * part test runs regardless.
     */
    static boolean needsOptimization(TmpDir recordingRoot,
                                     String finalFile, VideoInfo videoInfo) {
        String eventName = "AppPlaybackNeedsOptimize";
        boolean optimize = false;
        File mediaFile = FileVideoUtils.getMediaFile(recordingRoot, finalFile);
        if (mediaFile.exists()) {
            Dimension videoSize = videoInfo.getSize();

            Dimension minAllowedSize = AppConstants.fullHdSize;
            // Either dimension reaching the limit is enough; e.g. a video as wide as fullHdSize
            // but shorter still fires on width.
            if (videoSize.width >= minAllowedSize.width
                    || videoSize.height >= minAllowedSize.height) {
                Analytics
                        .track(
                                eventName,
                                "type",
                                "VideoFileDimensionBig",
                                "size",
                                videoSize.width + "x"
                                        + videoSize.height,
                                "minAllowedSize",
                                (minAllowedSize.width + "x" + minAllowedSize.height));
                log.debug("Video size is large so optimizing: " + videoSize);
                return true;
            }

            // Longest seek time in ms before the video gets optimized.
            long maxAllowed = 400;
            long maxSeekTime = detectMaxSeekTime(mediaFile, videoInfo.getEndTime());
            if (maxSeekTime > maxAllowed) {
                Analytics.track(eventName, "type",
                        "VideoFileSeekTooSlow", "maxSeekTime",
                        Long.valueOf(maxSeekTime), "maxAllowedMS",
                        Long.valueOf(maxAllowed));
                log.debug("Video seek is slow so optimizing: " + maxSeekTime
                        + "ms");
                return true;
            }
        }

        VideoFileParts vfp = new VideoFileParts(
                recordingRoot, finalFile);
        Iterator iterator = vfp.getParts().iterator();
        while (iterator.hasNext() && !optimize) {
            VideoFileParts.Part part = (VideoFileParts.Part) iterator.next();

            long msPerPart = part.getLengthMS();
            // Most bytes of video allowed per millisecond of playback.
            long maxAllowedBytesPerMS = 1572;

            // Integer division of file size by length, e.g. a 3,000,000-byte part lasting 2000 ms
            // gives 1500 bytes/ms, under the limit.
            long bytesPerMS = part.getFile().length() / msPerPart;
            if (bytesPerMS > maxAllowedBytesPerMS) {
                Analytics.track(eventName, "type",
                        "VideoChunkTooMuchBytesPerMS", "bytesPerMS",
                        Long.valueOf(bytesPerMS), "minAllowedBytesPerMS",
                        Long.valueOf(maxAllowedBytesPerMS));
                log
                        .debug("Video chunk is too big so optimizing: "
                                + bytesPerMS + " bytes/ms (max: "
                                + maxAllowedBytesPerMS + " bytes/ms)");
                optimize = true;
                break;
            }
        }
        return optimize;
    }

    /**
     * Seeks into the video at several positions and returns the longest
     * seek time in ms, stopping early once a seek is too slow.
     */
    private static long detectMaxSeekTime(File file, long maxTime) {
        long maxSeekTime = 0;
        int tries = 6;
        // The first probe lands at 5000 + 1120 = 6120 ms, then 7240, 8360 and so on.
        long seekTime = 5000;
        long durationIncrease = 1120;
        seekTime += durationIncrease;

        long maxAllowed = 400;
        // Stops after six probes, at the end of the video, or once a seek has reached 400 ms; e.g.
        // maxTime 8000 allows probes at 6120 and 7240 only.
        while (tries-- > 0 && seekTime < maxTime && maxSeekTime < maxAllowed) {
            long s = System.currentTimeMillis();
            // Decodes without cache and with a NoFrameCallback, so the measured wall time is taken
            // as the seek cost.
            NativeDecoder.readVideoFramesUncached(file.getPath(), seekTime,
                    new NoFrameCallback());
            long took = System.currentTimeMillis() - s;
            log.debug("Detect max keyframe took: " + took);
            maxSeekTime = Math.max(maxSeekTime, took);
            seekTime += durationIncrease;
        }
        return maxSeekTime;
    }

    /**
     * Transcodes the chunks of the video that are not in the cache yet.
     */
    static void transcodeChunks(TmpDir recordingRoot,
                                String finalFile, final VideoInfo vi) {
        TmpDir cacheDir = getCacheDir();
        String prefix = buildCacheKey(recordingRoot, finalFile);
        long totalDuration = vi.getEndTime();
        final TranscodeState state = getOrCreateState(prefix);

        List parts = new ArrayList();
        VideoFileParts fileParts = new VideoFileParts(recordingRoot,
                finalFile);
        if (fileParts.hasParts()) {
            Iterator it = fileParts.getParts().iterator();
            while (it.hasNext()) {
                VideoFileParts.Part p = (VideoFileParts.Part) it.next();
                Dimension size = FileVideoUtils.readVideoInfo(p.getFile())
                        .getSize();
                parts.add(new ChunkPlan(p.getFile(), 0, size, p
                        .getLengthMs(), new ArrayList(Collections
                        .singletonList(p))));
            }
        } else {
            File mediaFile = FileVideoUtils.getMediaFile(recordingRoot,
                    finalFile);
            Dimension size = vi.getSize();
            List spans = new ArrayList();
            // e.g. a 12000 ms video gives spans starting at 0, 5000 and 10000 with lengths 5000,
            // 5000 and 2000.
            for (int startTime = 0; startTime < totalDuration; startTime += 5000) {
                spans.add(new SpanHolder(startTime, Math.min(5000,
                        totalDuration - startTime)));
            }
            parts.add(new ChunkPlan(mediaFile, -1, size,
                    totalDuration, spans));
        }

        boolean allFound = true;
        Iterator partIterator = parts.iterator();
        while (partIterator.hasNext()) {
            ChunkPlan part = (ChunkPlan) partIterator.next();
            Iterator chunkIterator = part.spans.iterator();
            Dimension dimension = part.outputSize;
            while (chunkIterator.hasNext()) {
                SpanHolder sh = (SpanHolder) chunkIterator.next();
                File partFile = VideoFileParts.partFile(cacheDir, prefix, sh
                        .getStartMs(), sh.getLengthMs(), totalDuration, dimension);
                // A cached span is dropped from the plan and recorded in the state; the first
                // missing span stops the scan of that plan, keeping it and the plan's later spans
                // for transcoding, while later plans are still scanned.
                if (partFile.exists()) {
                    // Already transcoded, so skip this span.
                    chunkIterator.remove();

                    // Saved only when the path is new, so repeated runs over a full cache do not
                    // rewrite the store.
                    if (!state.chunkFileNames
                            .contains(partFile.getPath())) {
                        state.chunkFileNames.add(partFile.getPath());
                        saveStates();
                    }
                } else {
                    allFound = false;
                    break;
                }
            }
        }
        if (allFound) {
            log.debug("Found all chunks in cache.");
            return;
        }

        // Disk space is checked only when something is left to write.
        if (!ensureDiskSpace(state)) {
            log.info("Not optimizing since disk space is too low");
            return;
        }
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            ChunkPlan part = (ChunkPlan) it.next();
            List spans = part.spans;
            // Plans whose spans were all cached are skipped.
            if (spans.isEmpty()) continue;
            File mediaFile = part.file;
            long duration = part.duration == -1 ? ((SpanHolder) part.spans
                    .get(0)).getStartMs() : part.duration;
            Dimension dimension = part.outputSize;
            FileVideoUtils.transcodeVideoFrames(new ChunkedVideoWriter(
                    spans, cacheDir, prefix, totalDuration, dimension,
                    state), mediaFile, duration, part.startTimeMs,
                    part.sourceSize, part.scaledSize, null);
        }
    }

    private static void loadStates() {
        StateStore ss = StateStore.open("vpts");
        // Replaces the in-memory list with the saved one, using the current list as the fallback
        // when nothing is stored.
        transcodeStates = (LinkedList) ss.get("transcodeStateList",
                transcodeStates);
    }

    static void saveStates() {
        StateStore ss = StateStore.open("vpts");
        ss.put("transcodeStateList", transcodeStates).save();
    }

    private static long getFreeMB() {
        return getCacheDir().getFreeSpaceMb();
    }

    private static long getCacheMB() {
        TmpDir cacheDir = getCacheDir();
        List files = cacheDir.listFiles("vpts");
        long total = 0;
        for (int i = 0; i < files.size(); i++) {
            File file = cacheDir.getFile((String) files.get(i));
            total += file.length();
        }
        // Sums the sizes of the files listed under vpts and converts to whole MB, rounding down.
        return total / 1048576L;
    }

    /**
     * Returns false if it could not clear anything from cache.
     */
    private static boolean evictOldestState(TranscodeState ignore) {
        // Scans from the end of the list, where the least recently used states sit, and removes
        // the first that is not ignore: its chunk files are deleted, with failures only logged,
        // then it is dropped and the list saved. At most one state is evicted per call.
        if (transcodeStates.isEmpty()) return false;
        for (int i = transcodeStates.size() - 1; i >= 0; i--) {
            TranscodeState vts = (TranscodeState) transcodeStates.get(i);
            if (vts.equals(ignore)) continue;
            Iterator it = vts.chunkFileNames.iterator();
            while (it.hasNext()) {
                String nextFile = (String) it.next();
                if (!(new File(nextFile)).delete()) {
                    log
                            .debug("Failed to delete file that should be in cache: "
                                    + nextFile);
                }
            }
            transcodeStates.remove(i);
            saveStates();
            return true;
        }
        return false;
    }

    private static boolean ensureDiskSpace(TranscodeState state) {
        long maxCacheMB = 1024; // 1GB
        long minFreeMB = 1024; // 1GB

        long extraSpaceMB = 204;
        long freeMB = getFreeMB();
        // Only when free space is under 1024 MB or the cache exceeds 1024 MB does it evict, one
        // state per loop, until free space has grown by at least 204 MB over the starting value;
        // e.g. starting at 900 free it continues until 1104 are free. The current video's state is
        // never evicted, and running out of states returns false.
        if (freeMB < minFreeMB || getCacheMB() > maxCacheMB) {
            while (getFreeMB() - freeMB < extraSpaceMB) {
                boolean success = evictOldestState(state);
                if (!success) {
                    log
                            .info("Can't clear cache and disk is too full." +
                            		" (freeMB:" + freeMB
                                    + " cacheMB:" + getCacheMB()
                                    + " maxCacheMB:" + maxCacheMB
                                    + " minClearMB:" + extraSpaceMB + ")");
                    return false;
                }
            }
        }
        return true;
    }

    private static TranscodeState getOrCreateState(String prefix) {
        // Moves an existing state with this prefix to the front and refreshes its access time, or
        // puts a new one there, then saves, keeping the list ordered by last use.
        TranscodeState state = new TranscodeState(prefix);
        Iterator it = transcodeStates.iterator();
        while (it.hasNext()) {
            TranscodeState vts = (TranscodeState) it.next();
            if (vts.prefix.equals(prefix)) {
                vts.lastAccessTime = System.currentTimeMillis();
                transcodeStates.remove(vts);
                state = vts;
                break;
            }
        }
        transcodeStates.add(0, state);
        saveStates();
        return state;
    }

    /**
     * Serializable so the list can be stored in the vpts StateStore.
     */
    static final class TranscodeState implements Serializable {
        /**
         * Set at creation and on reuse; eviction goes by list order, not by this value.
         */
        long lastAccessTime;

        /**
         * Cache key of the video.
         */
        String prefix;

        /**
         * Paths of the chunk files transcoded for the video; deleted when
         * the cache is cleared.
         */
        HashSet chunkFileNames = new HashSet();

        public TranscodeState(String prefix) {
            this.lastAccessTime = System.currentTimeMillis();
            this.prefix = prefix;
        }
    }
}
