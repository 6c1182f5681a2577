package com.lorromex.display;

/**
 * How a floating window appears and disappears, as the skin's "transition.visible" names it:
 * at once, or fading in, out, or both ways.
 */
public enum VisibleTransition {
    none(false, false),
    fade(true, true),
    fadein(true, false),
    fadeout(false, true);

    /** Whether showing is animated. */
    public final boolean isIn;
    /** Whether hiding is animated. */
    public final boolean isOut;

    VisibleTransition(boolean isIn, boolean isOut) {
        this.isIn = isIn;
        this.isOut = isOut;
    }

    /**
     * Sets the opacity that the window paints with for the given progress (0 to 1) of a show or a
     * hide: showing goes from transparent to the window's opacity, hiding the other way.
     */
    public void update(FloatingWindow window, boolean show, float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        window.m_currentOpacity = window.m_opacity * (show ? p : 1f - p);
    }
}
