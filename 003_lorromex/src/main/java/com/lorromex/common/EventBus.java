package com.lorromex.common;

/** CallbackRegistry under the name its callers use. */
public class EventBus extends CallbackRegistry
{
}
