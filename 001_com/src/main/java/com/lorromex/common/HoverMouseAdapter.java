package com.lorromex.common;

import javax.swing.event.MouseInputAdapter;

/** Base of mouse listeners that handle only some mouse events; the others do nothing. */
public abstract class HoverMouseAdapter extends MouseInputAdapter
{
}
