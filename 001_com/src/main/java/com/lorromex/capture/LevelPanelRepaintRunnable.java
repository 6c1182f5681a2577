package com.lorromex.capture;

/**
 * Paints the level panel directly. It is skipped while the panel has no graphics, as before it is
 * displayable.
 */
class LevelPanelRepaintRunnable implements Runnable {
    final MicAudioCallback owner;

    LevelPanelRepaintRunnable(MicAudioCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.setup.levelPanel.getGraphics() != null)
            owner.setup.levelPanel.paint(owner.setup.levelPanel.getGraphics());
    }
}
