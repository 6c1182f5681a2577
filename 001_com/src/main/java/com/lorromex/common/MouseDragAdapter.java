package com.lorromex.common;

import java.awt.event.MouseAdapter;

/** Base of listeners that follow a press and the drag after it; other events do nothing. */
public abstract class MouseDragAdapter extends MouseAdapter
{
}
