package com.lorromex.edit;

import com.lorromex.AudioMixer;
import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Logger3;
import com.lorromex.modify.AudioMusicProperties;
import com.lorromex.modify.AudioType;

/**
 * Hands back the source's audio unchanged unless music is chosen and enabled in the audio settings
 * and the track's enabled flag is false. Only in that case is a music track built and mixed in.
 */
class MusicMixSource implements TimedValueSource<AudioSource2> {

    final TimedValueSource<AudioSource2> source;
    final EditController track;

    MusicMixSource(EditController track, TimedValueSource<AudioSource2> source) {
        this.track = track;
        this.source = source;
    }

    @Override
    public AudioSource2 valueAt(long time) {
        AudioSource2 videoSource = source.valueAt(time);
        if (!track.selections.getAudioSettings().isActive(AudioType.music)) {
            return videoSource;
        }
        // Mixing happens only when this flag is false. A true value returns the video audio alone,
        // even with music enabled.
        if (track.enabled) {
            return videoSource;
        }

        // set up music sources
        AudioSource2 musicSource = buildMusicSource().valueAt(time);
        // The music reader gets the time left in the track, which is duration minus time. A 60000
        // ms track read at 15000 gives 45000 ms.
        SilenceFillAudioReader filledMusic = new SilenceFillAudioReader(musicSource, track.getDuration() - time);

        // The settings are applied before any input is added. Video audio is mixed in directly,
        // and the music goes in under the music audio type.
        return (new AudioMixer().setSettings(track.selections.getAudioSettings())).mixIn(videoSource).putReader(AudioType.music, filledMusic);
    }

    /**
     * Builds the music track: optional looping, an end crossfade, start/end fades and volume overlays.
     */
    private TimedValueSource<AudioSource2> buildMusicSource() {
        Logger3.log((Object) ("Using music: ducking=" + track.selections.getAudioSettings().isDucking(AudioType.music)));

        TimedValueSource<AudioSource2> fadeInSource = track.selections.getAudioSettings().getMusicService();
        AudioMusicProperties music = track.selections.getAudioSettings().getMusicProperties();
        TimedValueSource<AudioSource2> mainSource = fadeInSource;

        // set up looping before anything else
        if (track.selections.getAudioSettings().isLoopMusic()) {
            mainSource = new DuckingSource(this, music, mainSource);
        }

        // figure out if we are start-fading
        boolean suppressStartFade = false;
        boolean suppressEndFade = false;

        // If the track is too short for the crossfade...
        if (track.getDuration() < (music.getEndFadeInLenMS() * 2)) {
            // don't start crossfading in
            suppressStartFade = true;
        }

        // without looping, a track longer than the music gets no crossfade
        if (!track.selections.getAudioSettings().isLoopMusic() && track.getDuration() > music.getLenMS()) {
            // just hold off on the fade so we can play end to end
            suppressEndFade = true;
        }

        // maybe apply a crossfade to the end
        if (music.hasEndFadeIn() && !suppressStartFade && !suppressEndFade) {
            // need a fade-in somewhere
            int fadeInDuration = music.getEndFadeInLenMS();
            int fadeInOverlap = music.getEndFadeInDuration();
            // With looping, the crossfade ends at the track's end. Without it, the crossfade ends
            // at whichever comes first, the track's end or the music's end.
            long offset = track.selections.getAudioSettings().isLoopMusic() ? track.getDuration() : Math.min(track.getDuration(), music.getLenMS());

            // Arguments are positional. The chain built so far fills the fadeInSource parameter,
            // and the unlooped music fills mainSource. The window opens fadeInDuration before
            // offset.
            mainSource = new MusicFadeSource(this,
                    offset - fadeInDuration, mainSource,
                    fadeInOverlap,
                    offset, fadeInDuration, fadeInSource,
                    music);
        }

        // Order matters. wrapMusicService sees the looped and crossfaded music but not the fades or
        // volume overlays added below.
        mainSource = track.selections.getAudioSettings().wrapMusicService(mainSource);

        if (track.selections.getAudioSettings().getFadeInMusicMS() > 0 || track.selections.getAudioSettings().getFadeOutMusicMS() > 0) {
            mainSource = new FadeSource(this, mainSource);
        }
        // Volume overlays go on last, so they scale the already faded signal.
        mainSource = new VolumeOverlayFilter(this, mainSource, track.overlayStore.getStartTime());

        return mainSource;
    }

}
