/*
 * Starts an eye dropper when an edit button is activated. It finds the topmost owner window of the
 * button, creates the dropper on it and attaches a listener that feeds picked colors back to the
 * picker. Starting the dropper is deferred to a later event-queue turn.
 */
package com.lorromex.display.paintpicker;

import com.lorromex.common.swing.JEyeDropper;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.Frame;
import java.awt.Window;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

class EyeDropperRequestHandler implements ActivationListener {

    final PaintPicker picker;

    EyeDropperRequestHandler(PaintPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onActivate(EditButton button) {
        Window windowAncestor = SwingUtilities.getWindowAncestor(button);
        LinkedList<Window> ownerChain = new LinkedList<Window>(); // the button's window followed by its chain of owners
        while (windowAncestor != null) {
            ownerChain.add(windowAncestor);
            windowAncestor = windowAncestor.getOwner();
        }
        try {
            // The last window in the chain is the topmost owner and is cast to Frame. If the
            // button has no window, getLast throws and the catch prints the trace.
            final JEyeDropper eyeDropper = new JEyeDropper((Frame) ownerChain.getLast(), 120);
            eyeDropper.getColorModel().addChangeListener(new EyeDropperColorListener(this, eyeDropper));
            SwingUtilities.invokeLater(new EyeDropperStarter(this, eyeDropper));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
