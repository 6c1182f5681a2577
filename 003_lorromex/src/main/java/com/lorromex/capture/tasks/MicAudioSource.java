package com.lorromex.capture.tasks;

import com.lorromex.AudioStream;
import com.lorromex.CaptureResult;
import com.lorromex.FrameSource;
import com.lorromex.SourceProvider;

import javax.sound.sampled.AudioFormat;

/**
 * Provides frame sources built with the audio format of the owner's stream.
 */
class MicAudioSource extends SourceProvider
{
  MicAudioSource(PlaybackController owner, CaptureResult result)
  {
    super(result);
    this.owner = owner;
  }

  final PlaybackController owner;

  @Override
  public FrameSource createFrameSource()
  {
    // The stream is opened only to read its format and closed at once; no stream means no frame
    // source.
    AudioStream stream = owner.frameSource.openStream();
    if (stream == null)
      return null;

    AudioFormat format = stream.getFormat();
    stream.close();

    return new FrameSourceFactory(this, format);
  }
}
