package com.lorromex.edit.overlay.overlays;

/**
 * An overlay with runtime state that is not kept in the selections. The shot editor carries that
 * state over, by overlay id, when it rebuilds the overlays.
 */
public interface StatefulOverlay {
    Object getState();

    void setState(Object state);
}
