package com.lorromex.display;

/**
 * Hears the display move to another state (setup, capture, pause, play). As a ValueListener it
 * can be added to the display directly; the display hands it the new state.
 */
public interface DisplayListener<S> extends ValueListener {

    void onStateChanged(ScreencastFrameDisplay.State state);

    @Override
    default void accept(Object newValue) {
        onStateChanged((ScreencastFrameDisplay.State) newValue);
    }
}
