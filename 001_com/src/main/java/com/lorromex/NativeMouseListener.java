package com.lorromex;

/**
 * A listener for the native mouse events (see MouseEventHandler).
 */
public interface NativeMouseListener extends MouseEventHandler {
}
