package com.lorromex.common;

import java.io.Serializable;

/** Deep copies of serializable objects (see SerializationUtils). */
public class ObjectCopier
{
	public static Object deepCopy(Object obj)
	{
		return SerializationUtils.deepCopy((Serializable) obj);
	}

	public static Object copy(Object obj)
	{
		return deepCopy(obj);
	}
}
