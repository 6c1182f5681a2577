package com.lorromex.common;

import java.awt.event.MouseAdapter;

/** Base of mouse listeners that handle only some mouse events; the others do nothing. */
public abstract class HtmlLinkBase extends MouseAdapter
{
}
