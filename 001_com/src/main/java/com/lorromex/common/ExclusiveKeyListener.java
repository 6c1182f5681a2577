package com.lorromex.common;

import java.awt.event.KeyListener;

/** A key listener that wants the keys of its component for itself (menus leave them alone). */
public interface ExclusiveKeyListener extends KeyListener
{
}
