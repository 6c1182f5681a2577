package com.lorromex.display;

/**
 * Which side of its anchor a floating window or tip is placed on. The names are the values the
 * skin uses ("positioning=top").
 */
public enum Positioning {
    top, bottom, left, right
}
