/*
 * ThreadLocal whose value starts as Boolean false in each thread, supplied through defaultValue.
 */
package com.lorromex.modify;

final class BooleanThreadLocal extends ThreadLocal
{
	protected Boolean defaultValue()
	{
		return false;
	}

	@Override
	protected Object initialValue()
	{
		return defaultValue();
	}
}
