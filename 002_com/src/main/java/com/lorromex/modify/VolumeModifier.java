/*
 * Changes a selection's playback speed using the integer "change" read from the property store for
 * the modifier parameters. Video, overlay and audio are wrapped in sources scaled by the derived
 * factor, and the cursor stream is trimmed to the new length. A change above 10 is treated as a
 * target length rather than a factor. applyCursorModifier returns null until getAudioFormat has
 * stored a format on this instance, so getAudioFormat must be called first.
 */
package com.lorromex.modify;

import com.lorromex.TimedLookup;
import com.lorromex.common.PropertyStore;

import javax.sound.sampled.AudioFormat;

public class VolumeModifier extends BaseTrimStore {

    /**
     * Set by getAudioFormat and read by later cursor calls on the same instance.
     */
    AudioFormat format;

    @Override
    public TimedLookup applyVideoModifier(String name, TimedLookup input) {
        ModSelections.Selection sel = loadSelection(name);
        long durationM = sel.getLenMS();

        double factor = speedFactor(name, durationM);

        return new ScaledFrameSource(this, input, factor);
    }

    @Override
    public TimedLookup applyOverlayModifier(String name, TimedLookup input) {
        ModSelections.Selection sel = loadSelection(name);
        long durationM = sel.getLenMS();

        double factor = speedFactor(name, durationM);

        return new SpeedSource(this, input, factor);
    }

    @Override
    public TimedLookup applyAudioModifier(String modParams, TimedLookup input) {
        ModSelections.Selection sel = loadSelection(modParams);
        long durationM = sel.getLenMS();

        double factor = speedFactor(modParams, durationM);

        return new RateScaledSource(this, input, factor);
    }

    @Override
    public TimedLookup applyCursorModifier(String name, TimedLookup input) {
        if (format == null) {
            return null; // File is not audio - we have no format for creating empty audio
        }

        ModSelections.Selection sel = loadSelection(name);

        // The selection length plus the change from getLongSetting is the selection's new length.
        long durationM = getLongSetting(name) + sel.getLenMS();

        return new TrimmedSource(this, input, durationM);
    }

    @Override
    public long getLongSetting(String modPrams) {
        ModSelections.Selection sel = loadSelection(modPrams);
        long durationM = sel.getLenMS();

        // For example, length 4000 with change 2 gives 2000, so the result is -2000.
        long newDuration = adjustLength(modPrams, durationM);

        return newDuration - durationM;
    }

    @Override
    public AudioFormat getAudioFormat(String name, AudioFormat preliminaryFormat) {
        format = preliminaryFormat;
        return preliminaryFormat;
    }

    @Override
    public boolean hasFlag(String modParams) {
        PropertyStore.delete(modParams);
        return hasSetting(modParams);
    }

    @Override
    public boolean hasSetting(String modParams) {
        return PropertyStore.exists(modParams);
    }

    @Override
    public long getSelectionValue(String modParams, ModSelections.Selection sel, long timeM) {
        // Times before the selection are unchanged. Inside it, only the elapsed part is rescaled:
        // start 1000, length 4000, change 2 and time 3000 give elapsed 2000, new 1000, result
        // 2000. After the selection, the whole length is rescaled.
        if (sel.getStartMS() > timeM) {
            return timeM;
        }

        long durationM = sel.getLenMS();

        if (timeM <= sel.getStartMS() + sel.getLenMS()) {
            durationM -= (sel.getStartMS() + sel.getLenMS()) - timeM;
        }

        double factor = speedFactor(modParams, sel.getLenMS());

        long newDuration;
        // A factor of 0 multiplies by zero, so the elapsed part shrinks to nothing.
        if (factor > 0.0) {
            newDuration = (long) (durationM / Math.abs(factor));
        } else {
            newDuration = (long) (durationM * Math.abs(factor));
        }

        return timeM + (newDuration - durationM);
    }

    /**
     * Adjust the given length based on the given multiplier.
     */
    private long adjustLength(String modeParams, long length) {
        PropertyStore ps = new PropertyStore(modeParams, true);
        int change = (Integer) ps.getOrDefault("change", 1);
        // Above 10 the value itself is the new length, so 3000 makes the selection 3000 long.
        if (change > 10) { // Hardcoded majic number
            return change;
        }

        long newLength = length;
        // Change 3 turns 9000 into 3000, change -3 turns it into 27000, and change 0 gives 0.
        if (change > 0) {
            newLength /= Math.abs(change);
        } else {
            newLength *= Math.abs(change);
        }

        return newLength;
    }

    /**
     * Get the factor used to adjust speed.
     *
     * @param modParams Modifier params in filename form
     * @param lengthMS The length of pre-modified media in ms.
     * @return The speed the media has to be adjusted by
     */
    private double speedFactor(String modParams, long lengthMS) {
        PropertyStore ps = new PropertyStore(modParams, true);
        int change = (Integer) ps.getOrDefault("change", 1); // 1 means to multiple by 1
        if (change > 10) { // Hardcoded majic number
            // This is the ratio of old to target length. For example, 4000 over 2000 gives 2.0,
            // and dividing 4000 by it reproduces the 2000 target.
            return lengthMS * 1.0 / change;
        } else {
            return change;
        }
    }

}
