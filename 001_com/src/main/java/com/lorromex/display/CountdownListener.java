/*
 * Callbacks a CountdownDisplay caller receives about the countdown frame and how it ends.
 */
package com.lorromex.display;

public interface CountdownListener {
    public void onFrameCreated(DraggableFrame countdownFrame);
    public void onComplete();
    public void onCancel();
}
