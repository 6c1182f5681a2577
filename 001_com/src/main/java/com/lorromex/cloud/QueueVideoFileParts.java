/*
 * Splits the spans collected by WatchReaders into part uploads of at most 5000 ms, adding one
 * VideoPartUpload per part to the caller's list. Each part carries its real start, mapped from
 * timeline time into overall time by a per-span ratio, and the first part overall is flagged.
 * Static helpers turn a part's name back into type, base name and length, and read its real start
 * from its values.
 */
package com.lorromex.cloud;

import com.lorromex.VideoFileParts;
import com.lorromex.VideoFileParts.Part;
import com.lorromex.common.AudioPeak;
import com.lorromex.common.Logger3;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public abstract class QueueVideoFileParts {
    static String audioSuffix = ".audio";
    public static String dvfpSuffix = ".dvfp";
    public static String dafpSuffix = ".dafp";
    private static String realStartKey = "realStartMS";
    private static String firstChunkKey = "firstChunk";

    protected abstract void onPart(String name, long startMS, long lengthMS);

    /**
     * The base name from the parsed part decides the type, audio when it ends in ".audio", and
     * that suffix is removed for audio.
     */
    public static AudioPeak toPartInfo(RequestParam part) {
        VideoFileParts.Part parsed = VideoFileParts.parsePart(part.getName());
        String baseName = parsed.getBaseName();
        QueueVideoFileParts.PartType type = QueueVideoFileParts.PartType.typeOf(baseName);
        return new AudioPeak(type, type.removeSuffix(baseName), parsed.getLengthMS());
    }

    public static long getRealStartMS(RequestParam part) {
        String startString = (String) part.getValues().get(realStartKey);
        // Returns -1 when the part has no realStartMS value; a non-numeric value makes
        // Long.valueOf throw NumberFormatException.
        return startString == null ? -1L : Long.valueOf(startString);
    }

    public static CloudFileHandlerFactory createSink() {
        return new VideoPartQueueFactory();
    }

    public QueueVideoFileParts(TmpDir tmpDir, String baseName, boolean isAudio, SortedSet spans, long totalMS, List tmpUploads) {
        boolean firstUpload = true;

        for (Object span1 : spans) {
            WatchReaders.SpanHolderWithOverlayPos span = (WatchReaders.SpanHolderWithOverlayPos) span1;
            // In these spans, the end slot holds a length, because collectSpans passes a length
            // there.
            long spanLength = span.getEnd();
            long spanStart = span.getStart();
            long currentPos = spanStart;
            long spanPos = span.getOverallPosMS();
            long recSpanLength = spanLength;
            // tailSet includes this span itself, so a size above 1 means a following span exists.
            // The gap in overall position up to it is what this span covers; the last span keeps
            // its own length, which gives a ratio of 1.
            SortedSet allSpans = spans.tailSet(span);
            if (allSpans.size() > 1) {
                Iterator iter = allSpans.iterator();
                iter.next();
                WatchReaders.SpanHolderWithOverlayPos nextSpan = (WatchReaders.SpanHolderWithOverlayPos) iter.next();
                recSpanLength = nextSpan.getOverallPosMS() - spanPos;
            }

            // Example: a span of length 10000 at overall position 5000, with the next span at
            // 20000, gives recSpanLength 15000 and ratio 1.5.
            float ratio = (float) recSpanLength * 1.0F / (float) spanLength;

            // Parts are capped at 5000 ms and by totalMS, not by the remaining span length.
            // Example: start 10000, length 10000, totalMS 17000 gives parts 10000–15000 and
            // 15000–17000.
            while (spanLength > 0L && totalMS - currentPos > 0L) {
                long partStart = currentPos;
                long partRealStart = spanPos;
                long part = Math.min(5000L, totalMS - currentPos);
                currentPos += part;
                // Each part moves the overall position by part × ratio, truncated after float
                // math; with ratio 1.5, a 5000 ms part advances it by 7500.
                spanPos = (long) ((float) spanPos + (float) part * ratio);
                spanLength -= part;
                String partPath = isAudio ? baseName + audioSuffix : baseName;
                File statFile = VideoFileParts.partFile(tmpDir, partPath, partStart, part, totalMS);
                String fileName = statFile.getName() + (isAudio ? dafpSuffix : dvfpSuffix);
                HashMap params = new HashMap();
                params.put(realStartKey, String.valueOf(partRealStart));
                // Only the very first part across all spans gets the firstChunk flag.
                if (firstUpload) {
                    params.put(firstChunkKey, "true");
                    firstUpload = false;
                }

                tmpUploads.add(new VideoPartUpload(this, fileName, params, partPath, partStart, part, isAudio));
            }
        }

        // Sums the span lengths; any shortfall against totalMS is logged as time saved.
        long usedMS = 0L;

        for (Object span : spans) {
            TimeSpan recSpan = (TimeSpan) span;
            usedMS += recSpan.getEnd();
        }

        if (totalMS - usedMS > 0) {
            Logger3.info("Using: " + usedMS + "Total: " + totalMS + " Saving: " + (totalMS - usedMS));
        }

    }

    public enum PartType {
        video, audio;

        /**
         * Any name ending in ".audio" is audio; everything else is video.
         */
        public static PartType typeOf(String baseName) {
            return baseName.endsWith(QueueVideoFileParts.audioSuffix) ? audio : video;
        }

        public String removeSuffix(String name) {
            // replace removes every ".audio" occurrence, not only the trailing one.
            return this == audio ? name.replace(QueueVideoFileParts.audioSuffix, "") : name;
        }
    }
}
