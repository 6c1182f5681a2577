/*
 * Reader type for video files. It caches each file's duration by file name, so FrameReader2's
 * duration lookup runs once per name, then queues the parts through a VideoPartQueue.
 */
package com.lorromex;

import com.lorromex.cloud.WatchReaderType;
import com.lorromex.common.TmpDir;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

final class DurationCachingFactory implements WatchReaderType {
    private Map durations = new HashMap();

    private long getDuration(TmpDir dir, String fileName) {
        // The cache is keyed only by file name, so the same name under another dir gets the first
        // cached duration.
        Long dur = (Long)durations.get(fileName);
        if (dur != null) {
            return dur.longValue();
        }
        durations.put(fileName, dur = FrameReader2.getDurationInfo(dir, fileName).durationMS);
        return dur.longValue();
    }

    /** 
     * Queues the parts of the given file, using its cached duration.
     */
    @Override
    public void process(TmpDir dir, String fileName, SortedSet parts, List transcodeMessages ) {
        long duration = getDuration(dir, fileName);
        new VideoPartQueue(this, dir, fileName, false, parts, duration, transcodeMessages, dir, fileName);
    }
}
