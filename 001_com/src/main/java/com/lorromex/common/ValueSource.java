package com.lorromex.common;

/** Supplier under the name its callers use. */
public interface ValueSource extends Supplier
{
}
