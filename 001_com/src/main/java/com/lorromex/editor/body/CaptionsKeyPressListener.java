/*
 * Key listener for the caption rows. Pressing Enter while a row is selected cancels that row's
 * edit, then resets its caret on a later event-thread pass.
 */
package com.lorromex.editor.body;

import com.lorromex.captions.CaptionEditor;

import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CaptionsKeyPressListener extends KeyAdapter
{
    final Edit2CaptionsBody body;
    CaptionsKeyPressListener(Edit2CaptionsBody body)
    {
        this.body = body;
    }

    @Override
    public void keyPressed(KeyEvent event)
    {
        // Events already consumed by another listener are skipped.
        if (event.isConsumed())
            return;
        
        // A selectedIndex below zero means no row is selected, so Enter does nothing.
        if (event.getKeyCode() == KeyEvent.VK_ENTER && body.selectedIndex >= 0)
        {
            ((CaptionEditor) body.captionRows.get(body.selectedIndex)).cancelEdit();
            EventQueue.invokeLater(new CaptionsEditTask(this));
        }
    }

}
