/*
 * Writes one source's audio to a WAV file of the given length and reports the file's path under
 * PATH. validate passes a SingleSourceProvider over this task, the editor preferences and the
 * progress listener to writeWav, and returns its answer.
 */
package com.lorromex.edit;

import com.lorromex.AudioSource2;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ProgressListener;
import com.lorromex.editor.Editor;
import com.lorromex.modify.ModSelectedProcessAudioEditor;

import java.io.File;
import java.io.IOException;
import java.util.Map;

final class AudioFileExport implements EditResultSource {

  final AudioSource2 source;
  final File file;
  final long length;

  AudioFileExport(AudioSource2 source, File file, long length) {
    this.source = source;
    this.file = file;
    this.length = length;
  }

  @Override
  public boolean validate(ProgressListener listener) throws IOException {
    // Every position of the written audio reads from this task's one source; without one, silence.
    SingleSourceProvider provider = source == null ? null : new SingleSourceProvider(this);
    return ModSelectedProcessAudioEditor.writeWav(
        file, length, provider, Editor.getPrefs(), listener);
  }

  /**
   * Builds the result from the stored file alone, so it does not depend on validate having run.
   */
  @Override
  public Map getResults() {
    return FormUtils.mapOf("PATH", file.getPath());
  }
}
