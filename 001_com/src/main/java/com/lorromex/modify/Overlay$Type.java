package com.lorromex.modify;

/**
 * The kinds of overlay; Overlay keeps one in a private field.
 */
public enum Overlay$Type {screen, webcam, text, blur, dim, drawing, image};
