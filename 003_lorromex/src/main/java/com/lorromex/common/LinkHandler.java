package com.lorromex.common;

/** HyperlinkDispatcher under the name its callers use. */
public abstract class LinkHandler extends HyperlinkDispatcher
{
}
