package com.lorromex.common;

import java.awt.event.KeyAdapter;

/** A key listener that ignores every key. */
class NoOpKeyListener extends KeyAdapter
{
}
