package com.lorromex.common;

/** ActionHandlerBase under the name this part's link handlers use. */
public abstract class ControlListener extends ActionHandlerBase
{
}
