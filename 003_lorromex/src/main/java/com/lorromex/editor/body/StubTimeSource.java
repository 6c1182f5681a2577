/*
 * Playable without a real timeline: the position is always -1, the track is a single frame at time
 * 0 holding the owner's current image, and stop does nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.TimedData;
import com.lorromex.ImageFrame;
import com.lorromex.Playable;

class StubTimeSource implements Playable {
  final FileChooserPreview owner;

  StubTimeSource(FileChooserPreview fileChooser) {
    owner = fileChooser;
  }

  public long getPosition() {
    return -1;
  }

  public TimedData getTrack() {
    return new ImageFrame(owner.getImage(), 0L);
  }

  public void stop() {
  }
}
