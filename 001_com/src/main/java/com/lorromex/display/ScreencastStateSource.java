package com.lorromex.display;

import com.lorromex.display.ScreencastFrameDisplay.State;

/**
 * A display listener: hears the screencast frame display move to another state.
 */
public interface ScreencastStateSource<S> extends DisplayListener<S> {
}
