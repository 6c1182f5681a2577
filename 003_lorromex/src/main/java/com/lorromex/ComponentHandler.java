package com.lorromex;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/** One part of the player's mouse handling; each part is handed all of the container's mouse events. */
public interface ComponentHandler extends MouseListener, MouseMotionListener {
}
