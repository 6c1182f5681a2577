/*
 * Opens a selection's audio with the overlay video's audio mixed over it. Each open reads the
 * owner's current AudioSettings. If this selection is the one named by overlayName, or computer
 * audio is disabled, the plain source opens at the position. Otherwise the main audio and the
 * video audio are mixed and the settings are applied to the result.
 */
package com.lorromex.modify;

import com.lorromex.AudioMixer;
import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.SeekableAudioSource;
import com.lorromex.VideoAudioSources;
import com.lorromex.common.Logger3;

class OverlayAudioSource implements TimedValueSource {
    final ModSelectedOverlayVideo owner;

    final String name;

    final TimedValueSource source;

    final long startPos;

    final long length;

    final int index;

    OverlayAudioSource(ModSelectedOverlayVideo owner, String name, TimedValueSource source, long startPos, long length, int index) {
        this.owner = owner;
        this.name = name;
        this.source = source;
        this.startPos = startPos;
        this.length = length;
        this.index = index;
    }

    public AudioSource2 create(long position) {
        AudioSettings settings = (AudioSettings) this.owner.listener.get();
        if (this.name.equals(ModSelectedOverlayVideo.overlayName)) {
            Logger3.info((Object) ("Ignoring this mod. (name: " + this.name + ")"));
            return (AudioSource2) this.source.open(position);
        } else if (!settings.isEnabled(ModSelectedOverlayVideo.AUDIO_TYPE)) {
            Logger3.info((Object) ("We're overlaying video but they don't want computer audio so just ignoring this mod. (name: " + this.name + ")"));
            return (AudioSource2) this.source.open(position);
        } else {
            AudioSource2 main = (AudioSource2) this.source.open(position);
            // The video is read at position plus startPos. Opening at 1000 ms with a 2000 ms start
            // reads the video from 3000 ms.
            SeekableAudioSource video = VideoAudioSources.openAudio(this.owner.selections.getTmpDir(), this.owner.getOverlayKey(this.name), position + this.startPos);
            // The remaining length is length minus position, so 5800 − 1000 gives 4800 ms. That
            // value bounds both the silence-filled overlay and the applied options.
            return settings.applyAudioWithOptions(new AudioMixer().mixIn(main).putOverlay(ModSelectedOverlayVideo.AUDIO_TYPE, new SilenceFillAudioReader(video, this.length - position)), this.index, this.length - position, false, AudioType.mic);
        }
    }

    @Override
    public Object open(long position) {
        return create(position);
    }
}
