/*
 * Takes a value either as an int or as a float.
 */
package com.lorromex.modify;

public abstract interface ValueSetter
{
  public abstract void setValue(int value);
  
  public abstract void setValue(float value);
}
