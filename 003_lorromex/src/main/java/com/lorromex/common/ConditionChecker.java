package com.lorromex.common;

/** Tells whether a named condition holds now. */
public interface ConditionChecker
{
	boolean check(String condition);
}
