/*
 * Modifier that chooses frame sources by frame size. For a name of the form prefix.index, it finds
 * the nearest existing indexed frame file at or below that index and reads its size.
 * applyAudioModifier returns a plain file source when the named file has that same size, and a
 * track frame source otherwise.
 */
package com.lorromex.modify;

import com.lorromex.AudioFiles;
import com.lorromex.FrameFileReader;
import com.lorromex.TimedLookup;

import java.awt.Dimension;

public class AspectRatioModifier extends AudioSourceProvider {

    @Override
    public Dimension getDimension2(String name) {
        // A name without a dot or with a non-numeric index throws here. For example, "clip.3"
        // tries indices 3, 2, 1 and 0 through SelectionStore.appendIndex before falling back to
        // the bare prefix "clip".
        String prefix = name.split("\\.")[0];
        int size = Integer.valueOf(name.split("\\.")[1]);

        for (int offset = size; offset >= 0; --offset) {
            String test = SelectionStore.appendIndex(prefix, offset);
            if (FrameFileReader.exists2(test)) {
                return FrameFileReader
                    .readFrameSize(test);
            }
        }
        return FrameFileReader
            .readFrameSize(name.split("\\.")[0]);
    }

    @Override
    public TimedLookup applyVideoModifier(String name, TimedLookup input) {
        return new ClipSource(this, name);
    }

    @Override
    public TimedLookup applyAudioModifier(String name, TimedLookup input) {
        Dimension nearestSize = getDimension2(name);

        // Defaults to nearestSize when the named file does not exist, which selects the plain file source.
        Dimension fileSize = nearestSize;
        if (FrameFileReader.exists2(name)) {
            fileSize = FrameFileReader.readFrameSize(name);
        }

        if (nearestSize.equals(fileSize)) {
            return new FileVideoSourceFactory(this, name);
        }
        return new TrackFrameSource(this, name);
    }

    @Override
    public boolean hasSetting(String name) {
        return AudioFiles.exists(name);
    }

    @Override
    public long getLongSetting(String name) {
        return AudioFiles.getLength(name);
    }

}
