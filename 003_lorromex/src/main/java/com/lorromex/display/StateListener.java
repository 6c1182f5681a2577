package com.lorromex.display;

/**
 * Hears the display move to another state. As a ValueListener it is added to the display
 * directly, and the display hands it the new state.
 */
public interface StateListener<S> extends ValueListener {

    void onStateChanged(S state);

    @SuppressWarnings("unchecked")
    @Override
    default void accept(Object newValue) {
        onStateChanged((S) newValue);
    }
}
