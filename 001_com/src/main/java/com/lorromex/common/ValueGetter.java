package com.lorromex.common;

/** Gives a value of type T whenever asked. */
public interface ValueGetter<T>
{
	T get();
}
