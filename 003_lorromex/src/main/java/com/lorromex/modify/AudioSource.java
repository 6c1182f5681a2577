/*
 * Makes PCM audio readers in a fixed format. Each reader is wrapped in a LimitedReader so it stops
 * at the stored end time, however far in the seek started.
 */
package com.lorromex.modify;

import javax.sound.sampled.AudioFormat;

import com.lorromex.AudioStream;
import com.lorromex.FrameSource;
import com.lorromex.LimitedReader;
import com.lorromex.PcmReader;

class AudioSource
  implements FrameSource
{
  AudioSource(ModdedRecording media, AudioFormat format, Long startTime)
  {
    owner = media;
    this.format = format;
    endTime = startTime;
  }
  
  public AudioStream createSource(long seekTo)
  {
    PcmReader audio = new PcmReader(format);
    // The limit is the end time minus the seek point: an end of 5000 and seekTo 2000 allow 3000.
    long targetLen = endTime - seekTo;
    return new LimitedReader(audio, targetLen);
  }
  
  final AudioFormat format;
  final Long endTime;
  final ModdedRecording owner;
}
