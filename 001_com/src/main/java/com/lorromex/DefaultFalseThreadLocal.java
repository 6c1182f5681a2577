/*
 * ThreadLocal whose value starts as Boolean false on every thread, so the decode failure flag
 * reads false until it is set.
 */
package com.lorromex;

final class DefaultFalseThreadLocal extends ThreadLocal
{
   protected Boolean defaultValue()
   {
      return Boolean.valueOf(false);
   }

   @Override
   protected Object initialValue()
   {
      return defaultValue();
   }
}
