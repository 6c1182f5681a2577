/*
 * Plays a demo's section audio tracks back to back as one audio source, starting at a given track
 * and offset. Each read first tells the listener if the track index has changed, then reads the
 * current track. When that track ends, its reader is closed. Looped silence is returned while the
 * listener says silent; otherwise the listener is told of the end after the last section, or the
 * next section is opened from 0.
 */
package com.lorromex;

import com.lorromex.common.Log;

import java.io.InputStream;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

class SequencedAudioReader implements AudioSource {
  final DemoSections project;
  final int firstTrack;
  final long startOffset;
  final TrackListener listener;
  AudioSource current;
  AudioFormat format;
  byte[] silence;
  int silenceOffset, lastNotifiedTrack, trackIndex;

  SequencedAudioReader(DemoSections project, int startTrack, long startOffset, TrackListener listener) {
    this.project = project;
    this.firstTrack = startTrack;
    this.startOffset = startOffset;
    this.listener = listener;
    this.current = project.openAudioReader(startTrack, startOffset);
    this.trackIndex = startTrack;
    this.lastNotifiedTrack = -1;
    this.format = current.getFormat();
    this.silence = loadSilence();
    this.silenceOffset = 0;
  }

  @Override
  public int read(byte[] frame) {

    // lastNotifiedTrack starts at -1, so the first read always reports the start track.
    if (trackIndex!= lastNotifiedTrack) {
      listener.onTrackChanged(lastNotifiedTrack = trackIndex);
    }

    if (current==null) {
      if (listener.isSilent()) {
        // When silent play out the silence.
        if (silenceOffset==silence.length)
          silenceOffset = 0;
        final int amount = Math.min(frame.length, silence.length-silenceOffset);
        System.arraycopy(silence, silenceOffset, frame, 0, amount);
        silenceOffset += amount;
        return amount;
      }
      if (trackIndex==project.getSectionCount()-1) {
        listener.onEnd();
        return -1;
      } else {
        current = project.openAudioReader(++trackIndex, 0);//we've already played the first on so start the next from 0
        return read(frame);
      }
    }

    int read = current.read(frame);
    if (read == -1) {
      // Close the current reader and open the next one to continue. 
      current.close();
      current = null;
      // Continue reading:
      return read(frame);
    }
    return read;
  }

  public AudioFormat getFormat() {
    return format;
  }

  public void close() {
    if (current!=null)
      current.close();
  }

  /**
   * Loads up a small amount of silence in the format of the demo audio.
   */
  private byte[] loadSilence() {
    // The fallback is 1000 zero bytes, used when there is no silence file or it fails to load.
    int byteLength = 1000;
    if (project.hasSilenceAudio()) {
      try {
        Log.info("Loading silence for demo: " + project.silencePath());
        AudioFiles silenceAudio =  new AudioFiles(project.silencePath(), 0);
        try {
          InputStream si = silenceAudio.getStream();
          // The whole silence stream is read into one array sized by available().
          byte[] r = new byte[si.available()];
          for (int i = 0; i<r.length;) {
            i += si.read(r, i, r.length - i);
          }
          return r;
        } finally {
          silenceAudio.close();
        }
      } catch (Exception e) {
        Log.error("Failed to read silence.", e);
      }
    }
    byte[] r = new byte[byteLength];
    Arrays.fill(r, (byte) 0);
    return r;
  }     
}
