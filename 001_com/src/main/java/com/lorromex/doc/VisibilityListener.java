/*
 * A callback taking one boolean that reports a toggle's new enabled state.
 */
package com.lorromex.doc;

public interface VisibilityListener
{
    void onToggle(final boolean enabled);
}
