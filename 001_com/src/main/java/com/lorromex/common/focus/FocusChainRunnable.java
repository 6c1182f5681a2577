/*
 * Focuses the entries of a non-empty list one after another: each run focuses the next entry and
 * hands itself to requestFocusThen as the continuation, handing over the callback instead after
 * the last.
 */
package com.lorromex.common.focus;

import java.awt.Component;
import java.util.List;

/** Used by FocusGroup class to implement focus traversal. */
class FocusChainRunnable implements Runnable {
	final List chain;
	final Runnable callback;
	final FocusGroup group;
	int index;
	FocusChainRunnable(FocusGroup aGroup, List aChain, Runnable aCallback) {
		group = aGroup;
		chain = aChain;
		callback = aCallback;
		index = 0;
	}
	
	public void run() {
		Component focusTarget = (Component) chain.get(index++);
		SOMKeyboardFocusManager.requestFocusThen(focusTarget, index == chain.size() ? callback : this);
	}
}
