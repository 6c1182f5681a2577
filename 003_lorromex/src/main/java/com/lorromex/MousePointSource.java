package com.lorromex;

import java.awt.Point;

/**
 * Reports a single current point. Unlike PointerSource, it has no release step. The recorder's
 * sources give it as getMousePoint; an implementer gives one name and the other passes on to it.
 */
public interface MousePointSource {
 
    default Point getPoint() {
        return getMousePoint();
    }

    default Point getMousePoint() {
        return getPoint();
    }
    
}
