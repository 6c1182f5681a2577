package com.lorromex.editor;

final class NudgeWidthTask implements Runnable {
    @Override
    public void run() {
        // Change the frame width by one pixel, alternating direction each time
        int dir = EditorFrameManager.nudgeToggle ? 1 : -1;
        // Starting with -1, two calls restore the original width, e.g. 1150 → 1149 → 1150.
        EditorFrameManager.frame.setSize(EditorFrameManager.frame.getSize().width + dir, EditorFrameManager.frame.getSize().height);
        EditorFrameManager.nudgeToggle = !EditorFrameManager.nudgeToggle;
    }
}
