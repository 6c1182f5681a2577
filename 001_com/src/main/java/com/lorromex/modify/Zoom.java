package com.lorromex.modify;

import java.awt.Rectangle;

/**
 * The area a zoom mark shows. It is a Rectangle, so code that reads a mark's object as the zoom
 * rectangle works with these marks and with older marks that hold a plain Rectangle; marks that
 * hold no Zoom are the older kind.
 */
public class Zoom extends Rectangle {
    private static final long serialVersionUID = 1L;

    public Zoom(Rectangle area) {
        super(area);
    }
}
