package com.lorromex.display;

/**
 * Hears a tool item being pressed (show), released (hide) and hovered (update).
 */
public interface ItemStateListener {
    void onShow();

    void onHide();

    void onUpdate();
}
