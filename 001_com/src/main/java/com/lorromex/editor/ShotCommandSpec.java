/*
 * Contract for a screenshot prompt: its name, screen bounds and labelled actions.
 */
package com.lorromex.editor;

import java.awt.Rectangle;
import java.util.List;

public interface ShotCommandSpec {

    String getName();

    Rectangle getBounds();

    List getActions();
}
