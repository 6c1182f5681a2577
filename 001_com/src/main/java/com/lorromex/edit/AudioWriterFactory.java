/*
 * Converts an AudioFormat into a new AudioFileWriter in the stored temporary directory under the
 * stored name, one writer per convert call. Input of any other type fails the cast in convert.
 */
package com.lorromex.edit;

import com.lorromex.AudioBufferListener;
import com.lorromex.AudioFileWriter;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueConverter;

import javax.sound.sampled.AudioFormat;

final class AudioWriterFactory implements ValueConverter {

  final TmpDir dir;
  final String name;

  AudioWriterFactory(TmpDir dir, String name) {
    this.dir = dir;
    this.name = name;
  }

  public AudioBufferListener createWriter(AudioFormat format) {
    return new AudioFileWriter(dir, name, format);
  }

  @Override
  public Object convert(Object o) {
    return createWriter((AudioFormat) o);
  }
}
