/*
 * Handles removemouse selections. When the stored selection's isHide() is false, the track passed
 * to applyAudioModifier is swapped for a PlaceholderSource. Both hasFlag and hasSetting answer
 * true for any key.
 */
package com.lorromex.modify;

import com.lorromex.TimedLookup;

public class DefaultModHandler
extends BaseTrimStore {
    @Override
    public TimedLookup applyAudioModifier(String baseKey, TimedLookup audio) {
        if (this.loadSelection(baseKey).isHide()) {
            return audio;
        }
        return new PlaceholderSource(this);
    }

    @Override
    public boolean hasFlag(String baseKey) {
        return true;
    }

    @Override
    public boolean hasSetting(String baseKey) {
        return true;
    }
}
