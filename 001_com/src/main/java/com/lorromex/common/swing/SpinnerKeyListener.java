/*
 * Tracks key codes held in the spinner's text field. When the last key is released and no button
 * is pressed, it commits the typed text as the spinner value.
 */
package com.lorromex.common.swing;

import com.lorromex.common.Logger3;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.JSpinner;

class SpinnerKeyListener extends KeyAdapter {
    SpinnerKeyListener (SpinnerAdjustmentTracker owner) { super (); this.owner = owner; }

    @Override
    public void keyPressed (KeyEvent e) {
        owner.pressedKeys.add (e.getKeyCode ());
    }

    @Override
    public void keyReleased (KeyEvent e) {
        owner.pressedKeys.remove (e.getKeyCode ());

        if (owner.isAdjusting ()) return;
        if (!owner.isEnabled ()) return;

        // Commit the typed text while the editor is detached from the spinner
        JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)owner.spinner.getEditor ();
        // DefaultEditor listens to the spinner and rewrites its text field on each change.
        // Detaching it keeps the commit's own change event away from the field, and the finally
        // block re-attaches it even when parsing fails.
        owner.spinner.removeChangeListener (editor);
        String maybeInvalid = editor.getTextField ().getText ();
        try { 
            e.consume ();
            editor.getTextField ().commitEdit ();                    
        }
        catch (ParseException ex) {
            // Unparseable text is only logged, and the spinner keeps its previous value.
            Logger3.log ((Object) ("SpinnerAdjustableChangeListener: " 
                + ex.getMessage () + " (value=\"" + maybeInvalid + "\")"));
        }
        finally {
            owner.spinner.addChangeListener (editor);
        }
    }
    final SpinnerAdjustmentTracker owner;
}
