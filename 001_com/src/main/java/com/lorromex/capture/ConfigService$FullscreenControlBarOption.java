package com.lorromex.capture;

/**
 * Fullscreen control bar position; hide is the option that shows no bar.
 */
public enum ConfigService$FullscreenControlBarOption {
    hide,
    top_left,
    top_right,
    bottom_right,
    bottom_left
}
