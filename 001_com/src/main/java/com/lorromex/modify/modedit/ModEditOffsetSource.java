/*
 * Presents a time-indexed source as section-relative: it shifts each lookup forward by the task's
 * leading cut and limits what it returns to the time left in the section.
 */
package com.lorromex.modify.modedit;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.TimedValueSource;

class ModEditOffsetSource implements TimedValueSource {
  final TimedValueSource source;
  final ModEditContext context;

  ModEditOffsetSource(ModEditContext context, TimedValueSource source) {
    this.context = context;
    this.source = source;
  }

  public AudioSource2 itemAt(long sourceMS) {
    // With a leading cut of 2000, a length of 5000 and sourceMS 1000, this reads the value at 3000
    // and limits the reader to 4000. The wrapped source must yield AudioSource2.
    return new CapturedAudioReaderLimited((AudioSource2) source.valueAt(sourceMS + context.task.leadingCutMS), context.task.lengthMS - sourceMS);
  }

  public Object valueAt(long sourceMS) {
    return itemAt(sourceMS);
  }
}
