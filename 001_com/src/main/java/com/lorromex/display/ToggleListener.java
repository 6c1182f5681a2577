package com.lorromex.display;

/**
 * A toggle listener is used to notify about toggle state changes.
 */
public interface ToggleListener {
    /**
     * Called with the state the toggle now has.
     */
    void onToggle(boolean selected);
}
