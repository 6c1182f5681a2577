package com.lorromex.capture;

import com.lorromex.common.TimelineProgressListener;

/**
 * Records each position on the owner's session and then forwards it; pause changes pass straight
 * through.
 */
class ForwardingPositionListener implements TimelineProgressListener {
  final TimelineProgressListener delegate; // place to forward work
  final CaptureController owner; // capture we belong to

  ForwardingPositionListener(CaptureController owner, TimelineProgressListener delegate) {
    this.owner = owner;
    this.delegate = delegate;
  }

  @Override
  public void onProgress(long startMS) {
    // Stored before forwarding so the session already holds the position when the delegate runs.
    owner.m_p.startTime = startMS;
    delegate.onPosition(startMS);
  }

  @Override
  public void onDone(boolean paused) {
    delegate.onPaused(paused);
  }
};
