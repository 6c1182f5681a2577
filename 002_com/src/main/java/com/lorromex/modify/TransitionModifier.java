/*
 * Transition modifier whose parameters are kept as an "args" string in a property store named by
 * the modifier name. Each use re-reads and parses that string into a TextMarker. Video wraps the
 * input in a selection source and then a transition source, overlay and audio get their own
 * sources, and the cursor stream becomes leading audio fill in the input's format.
 * getSelectionValue moves times after the selection start later by the transition duration.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;
import com.lorromex.TimedLookup;
import com.lorromex.common.PropertyStore;

import java.awt.Color;

import javax.sound.sampled.AudioFormat;

/**
 * A modifier that inserts a labelled transition into the video.
 *
 * Its "args" property is expected in the following format:
 *
 *    start,duration,label[,color]
 */
public class TransitionModifier extends BaseTrimStore implements SectionFilter {

    /**
     * The edit step of a transition: the edit's value (start,duration,label[,color]) is kept as
     * the "args" of the store named by the edit, where getArgs reads it. Always done.
     */
    public boolean isApplicable(Edit edit) {
        PropertyStore store = new PropertyStore(edit.getPath());
        store.setProperty("args", edit.getValue());
        store.save(true);
        return true;
    }

    /**
     * With fewer than three comma-separated parts this throws ArrayIndexOutOfBoundsException, and
     * non-numeric times throw NumberFormatException. For example, "1000,500,Intro,#FF0000" gives
     * start 1000, duration 500, label Intro and red.
     */
    public static TextMarker parseArgs(String arg) {
        TextMarker marker = new TextMarker();

        if (arg == null || arg.length() == 0) {
            throw new IllegalArgumentException("Transition with arg that doesn't look valid: " + arg);
        }

        String[] parts = arg.split(",");
        marker.startTime = Long.valueOf(parts[0]);
        marker.duration = Long.valueOf(parts[1]);
        marker.text = parts[2];

        if (parts.length > 3) {
            // Color.decode accepts decimal, hex with 0x or # and octal forms, and throws
            // NumberFormatException on anything else.
            marker.color = Color.decode(parts[3]);
        }

        return marker;
    }

    @Override
    public TimedLookup applyVideoModifier(String args, TimedLookup input) {
        TextMarker ti = getArgs(args);
        ModSelections.Selection selection = loadSelection(args);

        // The transition source gets both the selection-wrapped input and the untouched input.
        TimedLookup silencedInput = new SelectionFrameSource(this, input, selection, ti);

        return new TransitionSource(this, silencedInput, input, ti);
    }

    @Override
    public TimedLookup applyOverlayModifier(String name, TimedLookup input) {
        return new PositionFrameProvider(this, name);
    }

    @Override
    public TimedLookup applyAudioModifier(String name, TimedLookup input) {
        return new SourceAdapter(this);
    }

    @Override
    public TimedLookup applyCursorModifier(String name, TimedLookup input) {
        if (input == null) {
            return null;
        }

        // The source at time 0 is opened only to read its audio format and is closed straight
        // away.
        AudioSource source = (AudioSource) input.valueAt(0);
        AudioFormat format = source.getFormat();
        source.close();

        TextMarker marker = getArgs(name);

        return new LeadingAudioFillSource(this, format, marker);
    }

    @Override
    public long getLongSetting(String modParams) {
        return getArgs(modParams).duration;
    }

    @Override
    public boolean hasFlag(String name) {
        // The store is deleted first, so the result tells whether it still exists after the
        // delete.
        PropertyStore.delete(name);
        return hasSetting(name);
    }

    @Override
    public boolean hasSetting(String name) {
        return PropertyStore.exists(name);
    }

    @Override
    public long getSelectionValue(String modParams, ModSelections.Selection selection, long timeMS) {

        // Trace with start 1000, length 2000 and duration 500: 1000 and 1001 stay, 1200 becomes
        // 1700, and 3499 stays because it is start plus duration plus length minus 1.
        long transLen = getArgs(modParams).duration;

        if (timeMS == selection.getStartMS() + transLen + selection.getLenMS() - 1) {
            return timeMS;
        }

        if (timeMS == selection.getStartMS() + 1) {
            return timeMS;
        }

        if (timeMS <= selection.getStartMS()) {
            return timeMS;
        }

        return timeMS + transLen;
    }

    public static String getLabel(String name) {
        return getArgs(name).text;
    }

    private static TextMarker getArgs(String name) {
        PropertyStore ps = new PropertyStore(name);
        // If the stored args are null or empty, parseArgs throws IllegalArgumentException.
        String text = (String) ps.get("args");
        return parseArgs(text);
    }

}
