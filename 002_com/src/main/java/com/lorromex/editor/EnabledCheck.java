/*
 * Single query that reports whether something is currently enabled.
 */
package com.lorromex.editor;

public interface EnabledCheck {
    public boolean isEnabled ();
}
