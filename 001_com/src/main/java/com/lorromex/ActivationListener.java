/*
 * Adds an active-state query and a change handler to PlaybackControl.
 */
package com.lorromex;

public interface ActivationListener extends PlaybackControl
{
    boolean isActive();

    void setHandler(ValueChangeListener slistener);
}
