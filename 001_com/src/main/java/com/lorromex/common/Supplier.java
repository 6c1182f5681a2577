package com.lorromex.common;

/**
 * Supplies an untyped value whenever get is called.
 */
public interface Supplier extends ValueGetter
{
   public Object get();

   /** get under the names some callers use. */
   default Object getValue() { return get(); }

   default Object getSettings() { return get(); }
}
