/*
 * Moves keyboard focus to the editor's text area through the application's focus manager, packaged
 * as a Runnable so it can be queued to run later.
 */
package com.lorromex.modify;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

class FocusTextEditorTask implements Runnable
{
    final TextAndFontEditor editor;

    FocusTextEditorTask(TextAndFontEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        SOMKeyboardFocusManager.focusComponent((Component)this.editor.getTextArea());
    }
}
