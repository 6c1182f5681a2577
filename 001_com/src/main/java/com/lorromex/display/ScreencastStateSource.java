package com.lorromex.display;

import com.lorromex.display.ScreencastFrameDisplay.State;

/**
 * A value listener specialised to screencast frame display states.
 */
public interface ScreencastStateSource extends ValueListener<State> {
}
