/*
 * Supplies pass-through defaults for every modifier hook: each apply method returns its source
 * unchanged, numeric settings read 0, flags read false, and the dimension is null. It also caches
 * one selection, which either setSelection stores or loadSelection reads on first use from a
 * selection store.
 */
package com.lorromex.modify;

import java.awt.Dimension;
import java.util.List;

import javax.sound.sampled.AudioFormat;

import com.lorromex.TimedLookup;

public class BaseTrimStore implements ModSettingsReader {
    public TimedLookup applyVideoModifier(String screencastName, TimedLookup source) {
        return source;
    }

    public TimedLookup applyOverlayModifier(String screencastName, TimedLookup source) {
        return source;
    }

    public TimedLookup applyAudioModifier(String screencastName, TimedLookup source) {
        return source;
    }

    public TimedLookup applyCursorModifier(String screencastName, TimedLookup source) {
        return source;
    }

    public long getLongSetting(String settingName) {
        return 0;
    }

    public long getTimeSetting(String settingName) {
        return 0;
    }

    public AudioFormat getAudioFormat(String settingName, AudioFormat format) {
        return format;
    }

    public Dimension getDimension(String settingName) {
        return null;
    }

    public boolean hasFlag(String settingName) {
        return false;
    }

    public boolean hasSetting(String settingName) {
        return false;
    }

    public long getSelectionValue(String screencastName, ModSelections.Selection selection, long value) {
        return value;
    }
    
    public boolean getFlag(String screencastName) {
        return false;
    }

    public void setSelection(ModSelections.Selection selection) {
        this.selection = selection;
    }

    /**
     * Once a selection is cached, by setSelection or by an earlier load, it is returned and
     * localName is ignored.
     */
    public ModSelections.Selection loadSelection(String localName) {
        if(selection != null) {
            return selection;
        }
        // The name must hold a store name and an index separated by a dot, so "demo.2" takes
        // element 2 from the store "demo"; a name without a dot throws.
        String[] parts = localName.split("\\.");
        SelectionStore selectionStore = new SelectionStore(parts[0]);
        List selections = selectionStore.getSelections();
        selection = (ModSelections.Selection) selections.get(Integer.valueOf(parts[1]));
        return selection;
    }

    private ModSelections.Selection selection;
}
