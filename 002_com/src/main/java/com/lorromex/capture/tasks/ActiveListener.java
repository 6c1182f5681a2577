package com.lorromex.capture.tasks;

/**
 * Notified with the new active state.
 */
public interface ActiveListener {

    void onActiveChanged(boolean active);
}
