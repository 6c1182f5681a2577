package com.lorromex.common.focus;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stores the focus state of a registered component and when it last changed.
 */
class FocusState {
	AtomicBoolean focused; 
	AtomicLong lastChangeTime;
	/**
	 * Starts unfocused with a timestamp of 0, so the elapsed time is large and no re-grab happens.
	 */
	FocusState() {
		focused = new AtomicBoolean(false);
		lastChangeTime = new AtomicLong(0);
	}
}
