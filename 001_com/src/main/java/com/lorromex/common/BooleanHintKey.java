/*
 * Rendering hint key accepting only Boolean values; each instance needs its own number.
 */
package com.lorromex.common;

import java.awt.RenderingHints;

final class BooleanHintKey extends RenderingHints.Key
{
	BooleanHintKey(int key)
	{
		super(key);
	}

	//Only Boolean values are accepted
    public boolean isCompatibleValue(Object val)
	{
		return (val instanceof Boolean);
	}
}
