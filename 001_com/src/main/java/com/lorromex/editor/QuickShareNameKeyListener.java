/*
 * On Enter release it runs the rename action and moves focus on. On Escape it restores the
 * recording's stored name and moves focus on without renaming.
 */
package com.lorromex.editor;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Renames the recording on return and restores the name on Escape.
 */
class QuickShareNameKeyListener extends KeyAdapter
 {
   final QuickShareEntry entry;
   final Runnable action;
   final JTextField field;

   QuickShareNameKeyListener(QuickShareEntry entry, Runnable action, JTextField field)
   {
     this.entry = entry;
     this.action = action;
     this.field = field;
   }

   public void keyReleased(KeyEvent e)
    {
      if (e.getKeyCode() == KeyEvent.VK_ENTER)
       {
        action.run();
        KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
       }
      else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
       {
        // reset the title

        field.setText(entry.recording.getName());
        // Moving focus away makes the focus listener run the rename action on the restored text,
        // which equals the stored name and so writes nothing.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
       }
    }
 }
