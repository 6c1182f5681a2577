package com.lorromex.editor.gui;

/**
 * Width and height fields for the canvas size (CanvasSizeControl under the name the canvas resize
 * button uses).
 */
public class SizePanel extends CanvasSizeControl {

    public SizePanel(float ratio) {
        super(ratio);
    }
}
