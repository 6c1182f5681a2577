/*
 * Thread-local whose initial value on every thread is Boolean false.
 */
package com.lorromex.modify;

final class FalseThreadLocal extends ThreadLocal
{
    protected Boolean defaultFlag()
    {
        return false;
    }

	@Override
	protected Object initialValue()
	{
		return defaultFlag();
	}
}
