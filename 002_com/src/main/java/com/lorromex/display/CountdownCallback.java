package com.lorromex.display;

/**
 * Receives a panel whose state changed, and reset notifications.
 */
public interface CountdownCallback {

    public void onStateChanged(DraggableWindow panel);

    public void onReset();
}
