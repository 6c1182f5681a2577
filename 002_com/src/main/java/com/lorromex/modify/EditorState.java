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

    /** The same flags under the options panel's names: locked is fill-in animation, muted fade in,
     * looping fade out, enabled show mouse and count the drop shadow. */
    RenderFlags toRenderFlags() {
        RenderFlags flags = new RenderFlags();
        flags.enabled = locked;
        flags.showBackground = muted;
        flags.visible = looping;
        flags.showShadow = enabled;
        flags.value = count;
        return flags;
    }
}
