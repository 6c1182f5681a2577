package com.lorromex.editor.body;

/**
 * Lays out the canvas size menu after it was put back in its panel.
 */
class CanvasSizeRefreshTask implements Runnable {
    final Edit2ShotBody body;

    CanvasSizeRefreshTask(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.contentPanel.revalidate();
        body.contentPanel.repaint();
    }
}
