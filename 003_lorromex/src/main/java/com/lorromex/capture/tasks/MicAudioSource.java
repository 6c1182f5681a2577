package com.lorromex.capture.tasks;

import com.lorromex.AudioSource2;
import com.lorromex.CaptureResult;
import com.lorromex.FrameSource;
import com.lorromex.PanelSpec;

import javax.sound.sampled.AudioFormat;

/**
 * Provides frame sources built with the audio format of the owner's stream.
 */
class MicAudioSource extends PanelSpec
{
  MicAudioSource(PlaybackController owner, CaptureResult result)
  {
    super(result);
    this.owner = owner;
  }

  final PlaybackController owner;

  @Override
  public FrameSource getSoundTrack()
  {
    // The stream is opened only to read its format and closed at once; no stream means no frame
    // source.
    AudioSource2 stream = owner.config.getFirstAudio();
    if (stream == null)
      return null;

    AudioFormat format = stream.getFormat();
    stream.close();

    return new FrameSourceFactory(this, format);
  }

  /** A new stream of the recording's first audio track, the recorded mic. */
  AudioSource2 getMicStream()
  {
    return owner.config.getFirstAudio();
  }
}
