/*
 * Lets writeWav read an AudioFileExport's source through the TimedValueSource interface, looking
 * the source up from the task on each call.
 */
package com.lorromex.edit;

import com.lorromex.AudioSource2;
import com.lorromex.TimedValueSource;

class SingleSourceProvider implements TimedValueSource {

  final AudioFileExport task;

  SingleSourceProvider(AudioFileExport task) {
    this.task = task;
  }

  @Override
  public Object valueAt(long time) {
    return getSource(time);
  }

  // The same source is used for every position.
  public AudioSource2 getSource(long position) {
    return task.source;
  }
}
