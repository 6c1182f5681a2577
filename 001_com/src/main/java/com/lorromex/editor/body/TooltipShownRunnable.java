/*
 * Records that the playback tooltip was shown by setting the body's flag, then tracks an analytics
 * event tagged with the body's config prefix.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Analytics;

class TooltipShownRunnable implements Runnable {
  final Edit2BaseBody body;

  TooltipShownRunnable(Edit2BaseBody body) {
    this.body = body;
  }

  @Override
  public void run() {
    body.tooltipShown = true;
    Analytics.track("AppPlaybackNeedsOptimizeTooltipShown", "player", body.configPrefix);
  }
}
