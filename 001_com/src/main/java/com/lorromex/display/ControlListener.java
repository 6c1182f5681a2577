package com.lorromex.display;

/**
 * The action of a control of the recorder's control bar.
 */
public interface ControlListener extends ItemAction {
}
