package com.lorromex.common;

/** Receives the result of a job that finishes later (or its progress, as the caller agrees). */
public interface ResultCallback<T>
{
	void onResult(T result);

	/** onResult under the names some callers use. */
	default void accept(T result) { onResult(result); }

	default void complete(T result) { onResult(result); }

	default void onEvent(T result) { onResult(result); }
}
