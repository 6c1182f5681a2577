package com.lorromex.common;

/** Hands a callback, named by key with text tokens, to the program that listens. */
public interface CallbackHandler
{
	Object print(String key, String... tokens);
}
