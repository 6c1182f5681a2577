/*
 * Queued by AlertPanelController.hidePanel to repaint the whole editor frame after the panel has
 * been removed.
 */
package com.lorromex.editor;

class RepaintFrameTask implements Runnable {

    final AlertPanelController controller;

    RepaintFrameTask(AlertPanelController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        EditorFrameManager.frame.repaint();
    }
}
