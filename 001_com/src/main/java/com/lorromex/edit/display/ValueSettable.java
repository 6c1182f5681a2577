/*
 * A value model whose value can also be set.
 */
package com.lorromex.edit.display;

public interface ValueSettable extends ValueModel
{
	public void setValue(Object o_);
}
