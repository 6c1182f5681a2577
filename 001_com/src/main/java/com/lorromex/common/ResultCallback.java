package com.lorromex.common;

/** Receives the result of a job that finishes later (or its progress, as the caller agrees). */
public interface ResultCallback<T>
{
	void onResult(T result);
}
