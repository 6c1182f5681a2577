package com.lorromex.modify;

/**
 * Plain mutable flags and a counter, all package-private.
 */
public class EditorState {
    int count;
    boolean enabled;
    boolean muted;
    boolean looping;
    boolean locked;
}
