/*
 * Maps animation steps in 0..100 to the alert panel's fadeAlpha in 0.0..1.0, then repaints its
 * root panel.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.IntStepListener;

class ProgressSliderListener implements IntStepListener {
  final AlertPanel outer;

  ProgressSliderListener(final AlertPanel outer) {
    this.outer = outer;
  }

  @Override
  public void onStep(final int value) {
    // Step 40 gives 0.4; multiplying by 1.0f avoids integer division, which would give 0.
    outer.fadeAlpha = value * 1.0f / 100;
    outer.rootPanel.repaint();
  }

  @Override
  public void onDone() {
  }
}
