package com.lorromex;

import com.lorromex.common.Supplier;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.AudioSettings;

/**
 * Opens the audio of one name at a time (an imported video's own track, else the captured audio),
 * run through noise removal when the audio
 * settings ask for it and the capture holds a noise sample. The callers cut the reading to their
 * own span.
 */
class CapturedAudioProvider implements TimedValueSource {
  final TmpDir tmpDir;
  final String name;
  final Supplier settings;

  CapturedAudioProvider(TmpDir tmpDir, String name, Supplier settings, long spanMS) {
    this.tmpDir = tmpDir;
    this.name = name;
    this.settings = settings;
  }

  @Override
  public Object valueAt(long posMS) {
    SeekableAudioSource source = VideoAudioSources.openAudio(tmpDir, name, posMS);
    AudioSettings audioSettings = (AudioSettings) settings.get();
    if (audioSettings == null || !audioSettings.isRemoveNoise()) {
      return source;
    }
    // The capture's own noise span first, else the noise buffer handed to it from another capture.
    byte[] noise = ResampleAudioReader.readNoise(tmpDir, name);
    if (noise == null) {
      noise = ResampleAudioReader.getCapturedState(tmpDir, name).getNoiseBuffer();
    }
    if (noise == null) {
      return source;
    }
    return new CapturedAudioReaderRemoveNoise(source, posMS, noise);
  }
}
