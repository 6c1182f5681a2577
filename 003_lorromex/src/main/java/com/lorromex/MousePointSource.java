package com.lorromex;

import java.awt.Point;

/**
 * Reports a single current point. Unlike PointerSource, it has no release step.
 */
public interface MousePointSource {
 
    Point getPoint();
    
}
