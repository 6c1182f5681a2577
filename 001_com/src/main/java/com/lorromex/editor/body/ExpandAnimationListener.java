package com.lorromex.editor.body;

import com.lorromex.common.IntStepListener;

import java.awt.Dimension;
import java.awt.EventQueue;

/**
 * This is the same width animation as CollapseAnimationListener, but it leaves the expand button alone
 * and can run a callback at the end.
 */
class ExpandAnimationListener implements IntStepListener {

    final int newWidth;
    final java.lang.Runnable callback;
    final Edit2ShotBody body;

    ExpandAnimationListener(Edit2ShotBody body, int newWidth, java.lang.Runnable callback) {
        this.body = body;
        this.newWidth = newWidth;
        this.callback = callback;
    }

    @Override
    public void onStep(int currentWidth) {
        if (currentWidth == newWidth) {
            return;
        }

        body.eastPanel.setPreferredSize(new Dimension(currentWidth, -1));
        body.contentPanel.revalidate();
        body.northPanel.repaint();
    }

    /**
     * The callback is queued on the event thread after the sidebar toggle is updated, so it runs
     * after this event completes. A null callback is skipped.
     */
    @Override
    public void onDone() {
        if (!body.isPlaying()) {
            body.clearToolState(null, null);
            if (body.activeTool != null) {
                body.activeTool.setSelected(false);
            }
        }
        body.animationTimer = null;
        body.updateSidebarToggle();
        if (callback != null) {
            EventQueue.invokeLater(callback);
        }
    }
}
