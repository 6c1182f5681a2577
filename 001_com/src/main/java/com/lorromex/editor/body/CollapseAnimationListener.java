package com.lorromex.editor.body;

import com.lorromex.common.IntStepListener;

import java.awt.Dimension;

/**
 * Applies each animation step to the east panel's preferred width. A step equal to the target
 * width is ignored.
 */
class CollapseAnimationListener implements IntStepListener {

    final int newWidth;
    final Edit2ShotBody body;

    CollapseAnimationListener(Edit2ShotBody body, int newWidth) {
        this.body = body;
        this.newWidth = newWidth;
    }

    @Override
    public void onStep(int currentWidth) {
        if (currentWidth == newWidth) {
            return;
        }

        // The expand button is disabled while the width animates. It is only touched when it is
        // non-null.
        if (body.expandButton != null) {
            body.expandButton.setEnabled(false);
        }

        body.eastPanel.setPreferredSize(new Dimension(currentWidth, -1));
        body.contentPanel.revalidate();
        body.northPanel.repaint();
    }

    /**
     * Tool state is cleared only when the body is not playing. Setting animationTimer to null
     * marks the animation finished.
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
    }
}
