package com.lorromex.capture.tasks;

import com.lorromex.AudioSource2;
import com.lorromex.CaptureReader;
import com.lorromex.ForwardingFrameSource;
import com.lorromex.TimedLookup;

import javax.sound.sampled.AudioFormat;

/**
 * Supplies an audio stream factory as the thumbnail reader, or null when there is no audio source.
 */
class AudioFrameSourceFactory extends ForwardingFrameSource {
   final PlaybackController owner;

   AudioFrameSourceFactory(PlaybackController owner, CaptureReader reader) {
      super(reader);
      this.owner = owner;
   }

   @Override
   public TimedLookup getThumbnailReader() {
      AudioSource2 audioSource = this.owner.config.getFirstAudio();
      if(audioSource == null) {
         return null;
      } else {
         AudioFormat format = audioSource.getFormat();
         // The source is opened only to read its format and is closed before returning. The
         // factory receives just the format.
         audioSource.close();
         return new CaptureStreamFactory(this, format);
      }
   }
}
