/*
 * Answers media lookups for modified selections, reading chunks from the temp directory of the
 * inherited image reader. Audio durations are cached per chunk name in a concurrent map. Frame
 * sizes are resolved from a name.revision basename by scanning revisions from newest to oldest and
 * falling back to the original chunk. Playback is served by a per-basename frame source, wrapped
 * with marks when the basename has any.
 */
package com.lorromex.modify;

import com.lorromex.FrameReader2;
import com.lorromex.ResampleAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;

import java.awt.Dimension;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModSelectionSources extends SelectionMediaSource {
    /**
     * Maps chunk name to a Long duration; the code here only adds entries and never removes them.
     */
    private Map cache = new ConcurrentHashMap();

    public ModSelectionSources(ModSelections modSelections) {
        super(modSelections);
    }

    @Override
    protected long cachedDuration(String chunkName) {
        // Cache chunk durations to avoid reopening the chunk on each call
        if (this.cache.containsKey(chunkName)) {
            return (Long) this.cache.get(chunkName);
        }

        long length = ResampleAudioReader.getDuration(this.imageReader.getTmpDir(), chunkName);
        this.cache.put(chunkName, length);
        return length;
    }

    @Override
    public Dimension getFrameSize(String baseName) {
        // E.g. clip.2 checks versions of clip at revisions 2, 1 and 0 through appendIndex, then
        // plain clip if none has frames.
        String testName = baseName.split("\\.")[0];
        int revCount = Integer.valueOf(baseName.split("\\.")[1]);

        for (int i = revCount; i >= 0; i--) {
            String version = ModSelections.appendIndex(testName, i);
            if (FrameReader2.hasFrames(this.imageReader.getTmpDir(), version)) {
                return FrameReader2.getFrameSize(this.imageReader.getTmpDir(), version);
            }
        }

        // No working version has frames, so fall back to the original frame size.

        return FrameReader2.getFrameSize(this.imageReader.getTmpDir(), baseName.split("\\.")[0]);
    }

    @Override
    public TimedValueSource wrapPlayback(String basename, TimedValueSource seekedMedia) {
        // The incoming seekedMedia is replaced rather than wrapped, so playback always reads
        // through a BasenameFrameSource for this basename.
        seekedMedia = new BasenameFrameSource(this, basename);
        MarkPositions marks = MarkPositions.load(this.imageReader.getTmpDir().getMarksFile(basename));
        if (!marks.getMarks().isEmpty()) {
            seekedMedia = new MarkedFrameSource(this, seekedMedia, marks, basename);
        }

        return seekedMedia;
    }

    @Override
    public TimedValueSource wrapScripted(String basename, TimedValueSource seekedMedia) {
        Dimension playbackSize = this.getFrameSize(basename);
        Dimension recordingSize = playbackSize;
        if (FrameReader2.hasFrames(this.imageReader.getTmpDir(), basename)) {
            recordingSize = FrameReader2.getFrameSize(this.imageReader.getTmpDir(), basename);
        }

        // Recorded frames sized like the playback frames are read directly, and any size
        // difference selects the scaled source; without recorded frames both sizes are the same
        // object, so the plain source is chosen.
        if (playbackSize.equals(recordingSize)) {
            return new PlainSegmentSource(this, basename);
        } else {
            return new ScaledSegmentSource(this, basename);
        }
    }

    @Override
    public boolean hasMedia(String chunkName) {
        return ResampleAudioReader.hasAudio(this.imageReader.getTmpDir(), chunkName);
    }

    @Override
    public long getDuration(String chunkName) {
        return this.cachedDuration(chunkName);
    }
}
