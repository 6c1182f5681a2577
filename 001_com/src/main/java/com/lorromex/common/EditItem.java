/*
 * Supplier holding one fixed value, returned unchanged by every get() call.
 */
package com.lorromex.common;

final class EditItem implements Supplier
{
   final Object value;
   
   EditItem(Object value)
   {
      this.value = value;
   }
   
     @Override
   public Object get()
   {
      return value;
   }
   
}
