package com.lorromex.editor.gui;

import com.lorromex.common.IntStepListener;

class ProgressSliderListener implements IntStepListener {
  final AlertPanelSlider outer;

  ProgressSliderListener(final AlertPanelSlider outer) {
    this.outer = outer;
  }

  @Override
  public void onStep(final int value) {
    // Maps a step from 0 to 100 onto a fraction, so 25 becomes 0.25. The float factor avoids
    // integer division.
    outer.panel.progress = value * 1.0f / 100;
    outer.panel.canvas.repaint();
  }

  @Override
  public void onDone() {
  }
}
