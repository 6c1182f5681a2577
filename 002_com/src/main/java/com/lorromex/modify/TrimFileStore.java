/*
 * Bases each media track's modifier on trim marks saved in a per-screencast data file named after
 * the screencast plus "-trim". Every apply call loads the marks afresh, without caching them, and
 * wraps the source in a wrapper specific to its track. Settings are read from the same file: its
 * existence answers hasSetting, and its total trimmed length answers getLongSetting.
 */
package com.lorromex.modify;

import com.lorromex.TimedLookup;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.MarkPositions;

import java.io.File;

public class TrimFileStore extends BaseTrimStore {
    @Override
    public TimedLookup applyVideoModifier(String screencastName, TimedLookup source) {
        MarkPositions positions = loadPositions(screencastName);
        return new MarkChainSource(this, positions, source);
    }

    @Override
    public TimedLookup applyOverlayModifier(String screencastName, TimedLookup source) {
        MarkPositions positions = loadPositions(screencastName);
        return new SkippingSource(this, positions, source);
    }

    @Override
    public TimedLookup applyAudioModifier(String screencastName, TimedLookup source) {
        MarkPositions positions = loadPositions(screencastName);
        return new TrimMouseSource(this, positions, source);
    }

    @Override
    public TimedLookup applyCursorModifier(String screencastName, TimedLookup source) {
        MarkPositions positions = loadPositions(screencastName);
        return new MarkedSegmentsSource(this, positions, source);
    }

    @Override
    public long getLongSetting(String settingName) {
        MarkPositions trim = loadPositions(settingName);
        // The trimmed total is returned negated, as a shift in length.
        return -trim.getTotalLength();
    }

    @Override
    public boolean hasFlag(String settingName) {
        trimFile(settingName).delete();
        boolean hadFlag = hasSetting(settingName);
        return hadFlag;
    }

    @Override
    public boolean hasSetting(String settingName) {
        return trimFile(settingName).exists();
    }

    @Override
    public long getSelectionValue(String screencastName, ModSelections.Selection selection, long value) {
        // The value is clamped into the selection and made relative to its start. With a start of
        // 1000 and a length of 500, 900 gives 0, 1200 gives 200 and 2000 gives 500.
        if(value < selection.getStartMS()) {
            return 0;
        }
        if(value < selection.getStartMS() + selection.getLenMS()) {
            return value - selection.getStartMS();
        }
        return selection.getLenMS();
    }

    private MarkPositions loadPositions(String screencastName) {
        return MarkPositions.load(trimFile(screencastName));
    }

    /**
     * Static so that the same file name can be built without a store instance.
     */
    public static File trimFile(String screencastName) {
        return CaptureTmpDir.dataFile(screencastName + "-trim");
    }
}
