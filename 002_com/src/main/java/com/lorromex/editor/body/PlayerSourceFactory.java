/*
 * Timed lookup that ignores the requested time and returns a new stub frame source bound to this
 * factory.
 */
package com.lorromex.editor.body;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class PlayerSourceFactory implements TimedLookup{
  final EditContext owner;

  PlayerSourceFactory(EditContext creator){
    owner=creator;
  }

  public FrameSource2 valueAt(long waitMillis) {
    return new PlaybackSourceStub(this);
  }

}
