package com.lorromex.common;

/** GlobalKeyListeners under the name its callers use. */
public class KeyDispatcher extends GlobalKeyListeners
{
}
