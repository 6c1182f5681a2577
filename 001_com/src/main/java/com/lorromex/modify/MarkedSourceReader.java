/*
 * Opens a frame source for a named recording at a requested time. While scripting is active, the
 * owner's scripted video reader is used. Otherwise the mark positions are loaded from the
 * selections' temp directory, kept in cache, and passed with the selection length to build a
 * marked source.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimeFunction;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;

class MarkedSourceReader implements TimeFunction {
  final String name;
  final TimedValueSource source;
  MarkPositions cache;
  final ModSelections.Selection selection;
  final AudioEditSource owner;

  MarkedSourceReader(AudioEditSource owner, String name, TimedValueSource source, ModSelections.Selection selection) {
    this.owner = owner;
    this.name = name;
    this.source = source;
    this.selection = selection;
  }

  public FrameSource2 openAt(long ms) {
    if ((Boolean) AudioEditSource.scriptingActive.get()) {
      return owner.readScriptedVideo(name, source, ms);
    }
    // Loaded on the first non-scripted open and reused for every later open while the field stays
    // set.
    if (cache == null) {
      cache = AudioEditSource.loadMarkPositions(owner.selections.getTmpDir(), name);
    }
    return AudioEditSource.createMarkedSource(owner.selections.getTmpDir(), name, ms, cache, null, source, selection.getLenMS());
  }

  @Override
  public Object valueAt(long ms) {
    return openAt(ms);
  }
}
