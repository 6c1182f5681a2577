package com.lorromex.oauth;

/**
 * A sign-in in progress that can be given up, e.g. when its panel closes.
 */
public interface AuthAbortable {
	void abort();
}
