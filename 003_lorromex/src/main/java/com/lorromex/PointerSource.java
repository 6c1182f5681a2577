/*
 * Gives a current point and has a release method.
 */
package com.lorromex;

import java.awt.Point;

public interface PointerSource {
    
    void release();

    Point getPoint();

}
