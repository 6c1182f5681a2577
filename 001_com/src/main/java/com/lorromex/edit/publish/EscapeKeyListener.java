/*
 * Hides the editor's hint on the first key press in the focused field, whichever key it is, and
 * then stops listening.
 */
package com.lorromex.edit.publish;

import com.lorromex.editor.Editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

class EscapeKeyListener extends KeyAdapter
{
    final JComponent component;

    final FocusSetupTask setup;

    EscapeKeyListener(FocusSetupTask setup1, JComponent jComponent)
    {
        super();
        setup = setup1;
        component = jComponent;
    }

    @Override
    public void keyPressed(KeyEvent keyEvent)
    {
        Editor.getInstance().hideHint();
        // Removing itself means later key presses in the same field no longer touch the hint.
        component.removeKeyListener(this);
    }
}
