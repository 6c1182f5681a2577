/*
 * Builds the audio of a recorded track for a position. A noise-removing provider for the file at
 * path is wrapped in an AudioOffsetFactory, which applies a limit of end minus position and a
 * silence fill through start. The result is opened by NativeAudioHelper at the position and then
 * passed through the context's audio settings.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderRemoveNoise;
import com.lorromex.NativeAudioHelper;
import com.lorromex.TimedValueSource;

class NoiseRemovedAudioFactory implements TimedValueSource {
    final String path;
    final long start;
    final long end;
    final ModifiedMedia context;

    NoiseRemovedAudioFactory(final ModifiedMedia context, final String path, final long start, final long end) {
        super();
        this.context = context;
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public AudioSource2 createAudioSource(final long position) {
        TimedValueSource source = CapturedAudioReaderRemoveNoise.openProvider(this.context.selections.getTmpDir(),
                this.path, start, new AudioSettingsSupplier(this));

        source = new AudioOffsetFactory(this, source);


        AudioSource2 nativeSource = NativeAudioHelper.getSource(this.context.selections.getTmpDir(),
                this.path, position, source);


        // The last argument is start minus position, so a start of 3000 at position 5000 gives
        // -2000, and the value turns negative once the position passes start.
        return this.context.audioSettings.applyAudio(nativeSource,
                0, this.start - position);
    }

    @Override
    public Object valueAt(final long timestamp) {
        return this.createAudioSource(timestamp);
    }
}
