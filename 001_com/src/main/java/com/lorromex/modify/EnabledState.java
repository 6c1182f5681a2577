/*
 * A switch that can be turned on or off and queried.
 */
package com.lorromex.modify;

public interface EnabledState {
    void setEnabled(final boolean p0);

    boolean isEnabled();
}
