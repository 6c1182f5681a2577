package com.lorromex.common;

/**
 * Supplies an untyped value whenever get is called.
 */
public interface Supplier
{
   public Object get();
}
