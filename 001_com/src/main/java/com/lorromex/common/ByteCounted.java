/*
 * Implemented by streams that report how many bytes passed through them.
 */
package com.lorromex.common;

public interface ByteCounted
{
   long getCount();
}
