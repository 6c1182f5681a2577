/*
 * Callback interface that receives the new boolean status each time something is toggled.
 */
package com.lorromex.capture;

public interface BooleanListener {
    public abstract void onToggled(boolean status);
}
