/*
 * On an action event, returns focus to the edit button unless the editor window's focus owner is a
 * text component or a slider mid-drag, so typing or dragging is not interrupted.
 */
package com.lorromex.edit.display;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSlider;
import javax.swing.text.JTextComponent;

class CommitOnActionListener implements ActionListener
{
    final EditValueButton button;

    CommitOnActionListener(EditValueButton button)
    {
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A null focus owner skips both checks and falls through to the focus restore.
        Component focusedComp = button.m_editorWindow.getFocusOwner();
        if ( focusedComp != null )
        {
            // if user is editing some text value - don't do anything
            if ( focusedComp instanceof JTextComponent )
                return;

            if ( ( focusedComp instanceof JSlider )
                && ((JSlider)focusedComp).getValueIsAdjusting() )
                return;
        }

        // otherwise restore focus to the button
        button.createFocusRestorer();
    }
}
