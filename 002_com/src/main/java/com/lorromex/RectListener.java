/*
 * Callback receiving a Rectangle.
 */
package com.lorromex;

import java.awt.Rectangle;

public interface RectListener {

    public void accept(Rectangle b);

}
