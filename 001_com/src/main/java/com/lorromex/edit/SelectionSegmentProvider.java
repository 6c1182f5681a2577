/*
 * Gives segment levels from an AudioSelectionController. Disabled or unlisted types get -1; other
 * types get computeLevel's pair, with the level reduced by the MicDuckCalculator gain when the
 * settings ask for ducking that type.
 */
package com.lorromex.edit;

import com.lorromex.common.Pair;
import com.lorromex.modify.AudioSegmentProvider;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.MicDuckCalculator;

class SelectionSegmentProvider implements AudioSegmentProvider {

    final AudioSelectionController selector;
    MicDuckCalculator duckCalculator;

    SelectionSegmentProvider(AudioSelectionController selector) {
        this.selector = selector;
        duckCalculator = new MicDuckCalculator(selector);
    }

    @Override
    public Pair getSegment(long startMs, long lengthMs, AudioType source) {
        if (!selector.selections.getAudioSettings().isEnabled(source) || !selector.types.contains(source)) {
            return new Pair((byte) -1, 0);
        }

        Pair pair = selector.computeLevel(startMs, lengthMs, source);

        if (((Byte) pair.getFirst()) == -1) {
            return pair;
        }

        if (!selector.selections.getAudioSettings().shouldDuck(source)) {
            return pair;
        }

        // The percent becomes a fraction, so 50 gives 0.5. If the gain comes back 0.5, a level of
        // 60 is stored as 30 in the same pair.
        float volume = duckCalculator.computeDuckGain(startMs, lengthMs, selector.selections.getAudioSettings().getDuckingPercent(source) / 100f);

        pair.setFirst((byte) (volume * ((Byte) pair.getFirst())));
        return pair;
    }
}
