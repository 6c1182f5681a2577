package com.lorromex.editor.body;

import com.lorromex.common.StepListener;

import java.awt.Dimension;

class AnimationStepListener implements StepListener {
    final Edit2ShotBody body;

    AnimationStepListener(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void onStep(int value) {
        // The toggle stays disabled while the animation runs. Each step sets the side panel's
        // preferred width to the step value, then lays out again.
        if (body.expandButton != null) {
            body.expandButton.setEnabled(false);
        }

        body.eastPanel.setPreferredSize(new Dimension(value, -1));
        body.contentPanel.revalidate();
        body.northPanel.repaint();
    }

    @Override
    public void onDone() {
        // The tool is cleared only when not playing. The animation reference is always dropped.
        if (!body.isPlaying()) {
            body.clearToolState(null, null);
            if (body.activeTool != null) {
                body.activeTool.setSelected(false);
            }
        }

        body.animationTimer = null;
    }
}
