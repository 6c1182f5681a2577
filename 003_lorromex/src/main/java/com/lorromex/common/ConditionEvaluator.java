package com.lorromex.common;

/** Tells whether a named condition holds now. */
public interface ConditionEvaluator
{
	boolean evaluate(String condition);
}
