package com.lorromex.common;

/** Whether another program holds an instance lock (see InstanceLock). */
public class Locks
{
	public static boolean isHeld(String name)
	{
		InstanceLock lock = new InstanceLock(name);
		if (!lock.tryLock())
			return true;
		lock.unlock();
		return false;
	}
}
