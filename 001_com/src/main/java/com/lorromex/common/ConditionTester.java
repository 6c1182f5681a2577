package com.lorromex.common;

/** Tells whether a named condition holds now. */
public interface ConditionTester
{
	boolean test(String condition);
}
