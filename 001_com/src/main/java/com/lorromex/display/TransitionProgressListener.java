package com.lorromex.display;

import com.lorromex.common.IntStepListener;

/**
 * Sets the visibility setting when the transition progress is first started
 * or is complete.
 */
class TransitionProgressListener implements IntStepListener {

    /**
     * Constructs a TransitionProgressListener.
     *
     * @param w       The FloatingWindow whose visibility we're transitioning
     * @param visible The final visibility setting
     */
    TransitionProgressListener(FloatingWindow w, boolean visible) {
        window = w;
        show = visible;
    }

    /**
     * stepNum runs from 0 to 100 and is passed to the effect as a fraction, so 25 gives 0.25.
     */
    @Override
    public void onStep(int stepNum) {
        // update the effect state
        window.m_visibleTransition.update(
                window, show, (float) stepNum / 100.0f);

        // set or clear the visibility of the window if transition state
        // is starting or ending
        if (window.m_visibleTransition.isIn &&
                show == true &&
                stepNum == 0 &&
                !window.isVisible()) {
            // The window is shown only on step 0 of a fade-in, after the effect state is updated.
            window.setVisibleDirect(true);
        } else if (window.m_visibleTransition.isOut &&
                show == false &&
                stepNum == 100 &&
                window.isVisible()) {
            // The window is hidden only on step 100 of a fade-out; every other step just repaints
            // with the new effect state.
            window.setVisibleDirect(false);
        } else {
            window.repaint();
        }
    }

    @Override
    public void onDone() {
        // The timer reference is cleared before any dispose, so the window no longer points at the
        // finished timer.
        window.m_visibleTransitionTimer = null;

        // If the caller requested to dispose of the window on
        // transitioning out, do it now
        if (window.m_callDisposeAfterTransition) {
            window.destroy();
        }
    }

    FloatingWindow window;
    boolean show;
}
