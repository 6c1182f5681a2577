package com.lorromex.common;

/** A thread local that starts out with the specified value; takeValue() returns the current value and resets it. */
class OneShotThreadLocal extends ThreadLocal
{
  Object value;

  public OneShotThreadLocal(Object value)
  {
    this.value = value;
  }

  protected Object initialValue()
  {
    return value;
  }

  /**
   * Removing resets this thread's slot, so the next get() returns the field value again.
   */
  public Object takeValue()
  {
    Object value = get();
    remove();
    return value;
  }
}
