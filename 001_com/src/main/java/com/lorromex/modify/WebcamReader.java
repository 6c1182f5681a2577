/*
 * Opens a frame source for a named webcam recording at a requested time: the owner's scripted
 * reader while scripting is active, otherwise a FrameReaderFactory reader for the name plus ".wc"
 * in the selections' temp directory.
 */
package com.lorromex.modify;

import com.lorromex.FrameReaderFactory;
import com.lorromex.FrameSource2;
import com.lorromex.TimeFunction;
import com.lorromex.TimedValueSource;

class WebcamReader implements TimeFunction {
  final String name;
  final TimedValueSource source;
  final AudioEditSource owner;

  WebcamReader(AudioEditSource owner, String name, TimedValueSource source) {
    this.owner = owner;
    this.name = name;
    this.source = source;
  }

  public FrameSource2 openAt(long ms) {
    if ((Boolean) AudioEditSource.scriptingActive.get()) {
      return owner.readScriptedVideo(name, source, ms);
    }
    return FrameReaderFactory.openReader(owner.selections.getTmpDir(), name + ".wc", ms);
  }

  @Override
  public Object valueAt(long ms) {
    return openAt(ms);
  }
}
