/*
 * Turns each click into an OutsideClickCheck, built from this handler and the click point, and
 * queues it to run later on the AWT event dispatch thread.
 */
package com.lorromex.display;

import com.lorromex.MouseClickAdapter;
import com.lorromex.MouseListener;

import java.awt.EventQueue;
import java.awt.Point;

class ClickHandler extends MouseClickAdapter {
    final OverlayToggle owner;
    
    ClickHandler(OverlayToggle owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(Point p, MouseListener.Button button) {
        EventQueue.invokeLater(new OutsideClickCheck(this,p));
    }
}
