package com.lorromex.common;

/** Registry under the name its callers use. */
public class RegistryReader extends Registry
{
}
