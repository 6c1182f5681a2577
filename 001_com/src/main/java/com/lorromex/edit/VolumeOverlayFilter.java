/*
 * Scales each chunk of music by the volume overlay that covers the chunk's time, leaving the audio
 * unchanged where none applies. AbstractAudioProvider calls onChunk with the reader, the buffer
 * and the chunk time. The overlayed selections are read fresh from the music mix source's track
 * for every chunk.
 */
package com.lorromex.edit;

import com.lorromex.AbstractAudioProvider;
import com.lorromex.AudioSource2;
import com.lorromex.AudioUtils;
import com.lorromex.SeekableAudioSource;
import com.lorromex.TimedValueSource;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.Overlay.Type;
import com.lorromex.edit.overlay.overlays.AudioOverlay;
import com.lorromex.modify.AudioType;

class VolumeOverlayFilter extends AbstractAudioProvider {

    final MusicMixSource musicMixSource;

    /**
     * Adjusts the audio input by the scaling factor on applicable volume overlays.
     */
    VolumeOverlayFilter(MusicMixSource musicMixSource, TimedValueSource<AudioSource2> delegateFactory, long offset) {
        super(delegateFactory, offset);
        this.musicMixSource = musicMixSource;
    }

    @Override
    protected void onReaderOpened(SeekableAudioSource reader) {
        // nothing to do
    }

    @Override
    protected void onChunk(SeekableAudioSource reader, byte[] buf, int len, long time) {
        float multiplier = 1.0f;

        // Every selection that contains the time is checked, so a later matching selection
        // overrides the multiplier set by an earlier one.
        for (OverlayedSelection candidate : musicMixSource.track.overlayedSelections) {
            if (candidate.contains(time)) {
                // only the first overlay of a selection is considered
                for (Overlay o : (Iterable<Overlay>) candidate.getActiveOverlays()) {
                    if (o.getType() == Type.volume) {
                        multiplier = ((AudioOverlay)o).createAmplifier().gainFor(AudioType.music);
                    }
                    break;
                }
            }
        }

        // Gain is applied in place to the first len bytes using the reader's format, and it is
        // skipped when the factor is exactly 1.
        if (multiplier != 1.0f) {
            AudioUtils.applyGain(buf, 0, len, reader.getFormat(), multiplier);
        }
    }


}
