package com.lorromex.oauth;

/**
 * An account registry whose accounts load in the background: callers wait for it to be ready, and
 * can stop a load in progress.
 */
public interface ObservableAccountRegistry extends AccountRegistry {
	void runWhenReady(Runnable runnable);

	void refresh();
}
