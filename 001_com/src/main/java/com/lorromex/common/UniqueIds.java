package com.lorromex.common;

/** UniqueIdGenerator under the name its callers use. */
public class UniqueIds extends UniqueIdGenerator
{
}
