package com.lorromex.edit;

import com.lorromex.AudioBufferListener;
import com.lorromex.AudioUtils;
import com.lorromex.MediaFileAudioReader;
import com.lorromex.common.AppConstants;
import com.lorromex.common.FileChosenValidator;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.TmpDir;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Decodes an audio file into the captured audio file of name in tmpDir, the file the audio readers
 * play (the old one deleted first): a WAV (or any file Java Sound reads) in Java at the app's audio
 * format, other files through the decoder. At most lengthMS is imported; zero or less imports the
 * whole file. The blocking panel closes when it is done.
 */
final class AudioFileImport implements FileChosenValidator {

  final File file;
  final TmpDir tmpDir;
  final String name;
  final long lengthMS;

  AudioFileImport(File file, TmpDir tmpDir, String name, long lengthMS) {
    this.file = file;
    this.tmpDir = tmpDir;
    this.name = name;
    this.lengthMS = lengthMS;
  }

  @Override
  public boolean validate(ProgressListener listener) throws IOException {
    AudioInputStream wav = null;
    try {
      wav = AudioSystem.getAudioInputStream(AppConstants.audioFormat, AudioSystem.getAudioInputStream(file));
    } catch (UnsupportedAudioFileException | IllegalArgumentException e) {
      // Not a file Java Sound can read (or convert): the decoder reads it.
    }
    MediaFileAudioReader decoded = wav == null ? new MediaFileAudioReader(file, 0L) : null;
    AudioFormat format = wav != null ? wav.getFormat() : decoded.getFormat();
    AudioBufferListener writer = new AudioWriterFactory(tmpDir, name).createWriter(format);
    long total = lengthMS > 0 ? AudioUtils.millisToBytes(format, lengthMS) : Long.MAX_VALUE;
    long left = total;
    try {
      byte[] buffer = new byte[64 * 1024];
      int read;
      while (left > 0 && (read = wav != null ? wav.read(buffer, 0, (int) Math.min(buffer.length, left))
          : decoded.read2(buffer)) > 0) {
        read = (int) Math.min(read, left);
        writer.onBuffer(buffer, read);
        left -= read;
        if (listener != null && lengthMS > 0)
          listener.onProgress((int) ((total - left) * 100 / total));
      }
    } finally {
      writer.onEnd();
      if (wav != null)
        wav.close();
      else
        decoded.close();
    }
    return true;
  }
}
