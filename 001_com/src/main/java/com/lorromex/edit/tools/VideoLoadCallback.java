/*
 * Receives a loaded video: null reports false to the parent's callback; otherwise the source is
 * stored as the owner's videoLoader and true is reported.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.ResultCallback;
import com.lorromex.edit.VideoSource;

class VideoLoadCallback implements ResultCallback {
  final VideoLoadRunnable parent;

  VideoLoadCallback(VideoLoadRunnable parent) {
    this.parent = parent;
  }

  public void onLoaded(VideoSource videoSource) {
    if (videoSource == null) {
      parent.callback.onResult(false);
      return;
    }
    parent.owner.videoLoader = videoSource;
    parent.callback.onResult(true);
  }

  @Override
  public void onResult(Object result) {
    onLoaded((VideoSource) result);
  }
}
