/*
 * Makes PCM audio readers in a fixed format for one time range. Each reader is capped so reading
 * stops at the range's end.
 */
package com.lorromex.modify;

import javax.sound.sampled.AudioFormat;

import com.lorromex.AudioStream;
import com.lorromex.FrameSource;
import com.lorromex.LimitedReader;
import com.lorromex.PcmReader;

class AudioSourceFactory
  implements FrameSource
{
  AudioSourceFactory(ModSelectedAudioEditor audio, AudioFormat fmt, TimeRange audioTime)
  {
    owner = audio;
    format = fmt;
    length = audioTime;
  }
  
  public AudioStream createSource(long seekTo)
  {
    PcmReader audio = new PcmReader(format);
    // Only the range's end is used here, so a seek at 1000 into a range ending at 4000 allows
    // 3000.
    long targetLen = length.end - seekTo;
    return new LimitedReader(audio, targetLen);
  }
  
  final AudioFormat format;
  final TimeRange length;
  final ModSelectedAudioEditor owner;
}
