package com.lorromex.display;

/**
 * Which side of its anchor a floating window or tip is placed on, or where along a side its arrow
 * is aligned (center is the arrows' default). The names are the values the skin uses
 * ("positioning=top").
 */
public enum Positioning {
    top, bottom, left, right, center
}
