package com.lorromex.capture;

/**
 * Draws the level panel with its current graphics.
 */
class LevelPanelRepaint implements Runnable {
  final MicLevelListener levelHolder;

  LevelPanelRepaint(MicLevelListener setup) {
    this.levelHolder = setup;
  }

  public void run() {
    // force painting of the panel here
    levelHolder.setup.levelPanel.paint(levelHolder.setup.levelPanel.getGraphics());
  }
}
