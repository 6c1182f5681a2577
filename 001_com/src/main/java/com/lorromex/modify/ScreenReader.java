/*
 * Opens a frame source for a named screen recording at a requested time. While scripting is
 * active, the owner's scripted reader is used. Otherwise a ChunkedFrameSource is built over the
 * selections' temp directory, with a cursor factory and a seekable source that both read through
 * this object.
 */
package com.lorromex.modify;

import com.lorromex.ChunkedFrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.TimeFunction;
import com.lorromex.TimedValueSource;

class ScreenReader implements TimeFunction {
  final String name;
  final TimedValueSource source;
  final long startMS;
	final AudioEditSource owner;

  ScreenReader(AudioEditSource owner, String name, TimedValueSource source, long startMS) {
    this.owner = owner;
    this.name = name;
    this.source = source;
    this.startMS = startMS;
  }

  public FrameSource2 openAt(long ms) {
    if ((Boolean) AudioEditSource.scriptingActive.get()) {
      return owner.readScriptedVideo(name, source, ms);
    } else {
      SeekableSource seekable = new SeekableSource(this);
      return new ChunkedFrameSource(new CursorFactory(this), seekable, owner.selections.getTmpDir(), name, ms);
    }
  }

  @Override
  public Object valueAt(long ms) {
    return openAt(ms);
  }
}
