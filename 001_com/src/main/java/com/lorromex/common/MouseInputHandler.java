package com.lorromex.common;

import javax.swing.event.MouseInputAdapter;

/** Base of listeners for mouse clicks, moves and drags at once; events not handled do nothing. */
public abstract class MouseInputHandler extends MouseInputAdapter
{
}
