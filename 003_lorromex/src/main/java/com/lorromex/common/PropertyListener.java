package com.lorromex.common;

/** PropertyWriter under the name its callers use. */
public interface PropertyListener extends PropertyWriter
{
}
