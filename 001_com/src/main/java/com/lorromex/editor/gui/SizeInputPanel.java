package com.lorromex.editor.gui;

/**
 * Width and height fields for a free-form video size (CanvasSizeControl under the name the resize
 * menus use). The ratio and lock are set when the menu opens.
 */
public class SizeInputPanel extends CanvasSizeControl {

    public SizeInputPanel(float ratio) {
        super(ratio);
    }
}
