/*
 * Frame source that returns the image reached through its factory's edit context as a frame at
 * time 0, reports -1 as the next time, and closes nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;

class PlaybackSourceStub implements FrameSource2{
  final PlayerSourceFactory owner;
  PlaybackSourceStub(PlayerSourceFactory owner){
    this.owner=owner;
  }

  public long getNextTime() {
    return -1;
  }

  public MediaFrame nextFrame() {
    return new TimedImage(owner.owner.owner.image, 0);
  }

  public void close() {
  }
}
